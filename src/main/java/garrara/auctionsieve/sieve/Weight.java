/*
 * Maps integer weights to labels built from plus or minus signs, measured as the distance from the
 * neutral value 5. Values 3 to 7 return shared constants.
 */
package garrara.auctionsieve.sieve;

public class Weight {

	public static final Weight LIGHTEST = new Weight(3, "--");
	public static final Weight LIGHT = new Weight(4, "-");
	public static final Weight NORMAL = new Weight(5, "");
	public static final Weight HEAVY = new Weight(6, "+");
	public static final Weight HEAVIEST = new Weight(7, "++");
	
	/**
	 * Ordered from heaviest to lightest.
	 */
	public static final Weight allWeights[] = {HEAVIEST, HEAVY, NORMAL, LIGHT, LIGHTEST};
	
	public final int value;
	private final String description;
	
	private Weight(int value, String description)
	{
		this.value = value;
		this.description = description;
	}
	public static Weight getWeight(int weightValue) {
		switch(weightValue) {
			case 3: return LIGHTEST;
			case 4: return LIGHT;
			case 5: return NORMAL;
			case 6: return HEAVY;
			case 7: return HEAVIEST;
			// Other values get a new instance each call, with one sign per step from 5: 9 becomes
			// "++++" and 1 becomes "----".
			default:
				int count;
				int ch;
				if(weightValue < 5) {
					count = 5 - weightValue;
					ch = '-';
				} else {
					count = weightValue - 5;
					ch = '+';
				}
				StringBuilder weightStringBuilder = new StringBuilder();
				for(int index = 0; index < count; index++)
					weightStringBuilder.append((char)ch);
				return new Weight(weightValue, weightStringBuilder.toString());
		}
	}

	public String valueAsString() {
		return Integer.toString(value);
	}

	public String toString()
	{
		return description;
	}
}
