/*
 * Holds a four-part version number (major, minor, bugfix, beta), reads it from dotted text, orders
 * two versions field by field with major as the most significant, and prints it back in dotted
 * form. Equality and hashing both use all four fields, so equal versions hash alike.
 */
package garrara.app;

public class Version
{
	public int major = 1;

	public int minor = 0;

	public int bugfix = 0;

	public int beta = 0;

	public Version( int major, int minor, int bugfix, int beta )
	{
		this.major = major;
		this.minor = minor;
		this.bugfix = bugfix;
		this.beta = beta;
	}

	/**
	 * Reads up to four dot-separated integers from left to right. Any field that is not reached
	 * keeps its default: 1 for major and 0 for the others. The first number that fails to parse
	 * ends parsing silently and keeps the fields already set. For example, "1.8.0_292" gives major
	 * 1, minor 8 and leaves bugfix at 0, because "0_292" is not a number.
	 */
	public Version( String dotVersion )
	{
		try
		{
			int firstDot = dotVersion.indexOf( '.' );
			if (firstDot == -1)
				major = Integer.parseInt( dotVersion );
			else
			{
				major = Integer.parseInt( dotVersion.substring( 0, firstDot ) );
				int secondDot = dotVersion.indexOf( '.', firstDot + 1 );
				if (secondDot == -1)
					minor = Integer.parseInt( dotVersion.substring( firstDot + 1 ) );
				else
				{
					minor = Integer.parseInt( dotVersion.substring( firstDot + 1, secondDot ) );
					int thirdDot = dotVersion.indexOf( '.', secondDot + 1 );
					if (thirdDot == -1)
						bugfix = Integer.parseInt( dotVersion.substring( secondDot + 1 ) );
					else
					{
						bugfix = Integer.parseInt( dotVersion.substring( secondDot + 1, thirdDot ) );
						beta = Integer.parseInt( dotVersion.substring( thirdDot + 1 ) );
					}
				}
			}
		}
		catch( Exception e )
		{
			// no action
		}
	}

	public boolean moreRecentThan( Version version )
	{
		if (major > version.major)
			return true;
		if (major == version.major)
		{
			if (minor > version.minor)
				return true;
			if (minor == version.minor)
			{
				if (bugfix > version.bugfix)
					return true;
				if (bugfix == version.bugfix && beta > version.beta)
					return true;
			}
		}
		return false;
	}

	public boolean atLeast( Version version )
	{
		if (major > version.major)
			return true;
		if (major == version.major)
		{
			if (minor > version.minor)
				return true;
			if (minor == version.minor)
			{
				if (bugfix > version.bugfix)
					return true;
				if (bugfix == version.bugfix && beta >= version.beta)
					return true;
			}
		}
		return false;
	}

	public String toString()
	{
		String str = "" + major + '.' + minor + '.' + bugfix;
		if (beta != 0)
			str = str + '.' + beta;
		return str;
	}

	public boolean equals( Object o )
	{
		if (this == o) return true;
		if (!(o instanceof Version)) return false;

		final Version version = (Version)o;

		if (bugfix != version.bugfix) return false;
		if (major != version.major) return false;
		if (minor != version.minor) return false;
		if (beta != version.beta) return false;

		return true;
	}

	public int hashCode()
	{
		int result;
		result = major;
		// Combines the fields with a multiplier of 29, so major carries the most weight.
		result = 29 * result + minor;
		result = 29 * result + bugfix;
		result = 29 * result + beta;
		return result;
	}

}
