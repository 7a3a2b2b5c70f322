package mc.ambientocclusion.xray;

import javassist.ClassPool;
import javassist.CodeConverter;
import javassist.CtNewMethod;

/**
 * patchAndGetBytes and patch both work on classes in the shared default ClassPool.
 */
public class XRayPatcher
{
	private static ClassPool pool = ClassPool.getDefault();

	public String getVersion()
	{
		return "1.7.2";
	}

	public String[] additionalFiles()
	{
		return new String[] { "XRay.class", "UpdateChecker.class" };
	}

	public byte[] patchAndGetBytes(String name) throws Exception
	{
		// Patching must come first, because toBytecode freezes the class in the pool. A second
		// call for a patched name would then fail when patch tries to modify it again.
		this.patch(name);
		return pool.get(name).toBytecode();
	}

	public boolean patch(final String name) throws Exception
	{
		if (name.equals("bll"))
		{
			final CodeConverter cc = new CodeConverter();
			// After each call to bah.a(FZII)V inside bll.b(F)V, XRay.renderGameOverlay gets the
			// same arguments plus the bah instance. That is why its descriptor is bah's with a
			// leading Lbah;.
			cc.insertAfterMethod(pool.get("bah").getMethod("a", "(FZII)V"), pool.get("XRay").getMethod("renderGameOverlay", "(Lbah;FZII)V"));
			pool.get("bll").getMethod("b", "(F)V").instrument(cc);
			return true;
		}
		else if (name.equals("agd"))
		{
			// $4 is the fourth int parameter, forced to 15 while any of the three modes is on.
			pool.get("agd").getMethod("c", "(IIII)I").insertBefore("if (XRay.xray || XRay.fullbright || XRay.redstone) $4 = 15;");
			return true;
		}
		else if (name.equals("afn"))
		{
			pool.get("afn").getMethod("c", "(IIII)I").insertBefore("if (XRay.xray || XRay.fullbright || XRay.redstone) $4 = 15;");
			return true;
		}
		else if (name.equals("ahu"))
		{
			pool.get("ahu").getMethod("q", "()Z").insertBefore("if (XRay.xray || XRay.redstone) return false;");
			return true;
		}
		else if (name.equals("ble"))
		{
			// The original body is renamed and a wrapper takes its name and descriptor, so
			// existing callers go through the wrapper. The field f is true only around the inner
			// call.
			pool.get("ble").getMethod("b", "(Lahu;III)Z").setName("b_impl");
			pool.get("ble").addMethod(CtNewMethod.make("public boolean b(ahu block, int i1, int i2, int i3) {"
					+ "  boolean ret;"
					+ "  if (XRay.xray || XRay.redstone) {"
					+ "    final boolean[] blocks = XRay.xray ? XRay.wantXRay : XRay.wantRedstone;"
					+ "    final int blockID      = ahu.b(block);"
					+ "    if (!blocks[blockID]) return false;"
					+ "    this.f = true;"
					+ "    ret = b_impl(block, i1, i2, i3);"
					+ "    this.f = false;"
					+ "  } else {"
					+ "    ret = b_impl(block, i1, i2, i3);"
					+ "  }"
					+ "  return ret;"
					+ "}", pool.get("ble")));
			return true;
		}
		else if (name.equals("is"))
		{
			pool.get("is").getConstructor("(DDDDZ)V").insertAfter("if (XRay.fly) this.g = true;");
			return true;
		}
		else if (name.equals("it"))
		{
			pool.get("it").getConstructor("(DDDDFFZ)V").insertAfter("if (XRay.fly) this.g = true;");
			return true;
		}
		else if (name.equals("iu"))
		{
			pool.get("iu").getConstructor("(FFZ)V").insertAfter("if (XRay.fly) this.g = true;");
			return true;
		}
		else
		{
			// Unhandled names are left untouched; patchAndGetBytes still returns their bytes.
			return false;
		}
	}
}
