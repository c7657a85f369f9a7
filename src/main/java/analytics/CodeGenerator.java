package analytics;

class CodeGenerator {

	/**
	 * Mixes the two inputs into a six-digit string taken from a position-weighted character sum
	 * followed by a vowel-and-word product.
	 */
	public String generateCode(String cookie, String fbpixel) {
		String code = "";
		String data = cookie + ":" + fbpixel;
		int wordCount = 1;
		int countA = 0;
		int countO = 0;
		int countE = 0;
		int countI = 0;
		int multiplicador = 0;
		int sumaDec = 0;

		for (int i = 0; i < data.length(); i++) {
			// Each character code is multiplied by its 1-based position. Example: "ab" gives 97*1
			// + 98*2 = 293.
			sumaDec += data.charAt(i) * (i + 1);
			String[] charArray = data.toLowerCase().split("");
			switch (charArray[i]) {
			case " ":
				wordCount += 1;
				continue;
			case "a":
				countA += 1;
				continue;
			case "e":
				countE += 1;
				continue;
			case "i":
				countI += 1;
				continue;
			case "o":
				countO += 1;
				continue;
			}
		}

		multiplicador = (countA + countO) * (countE + countI);

		System.out.println(multiplicador);
		String combined = sumaDec + "" + multiplicador * wordCount;
		while (combined.length() < 6) {
			combined += "0";
		}

		// the code is the first six digits of the combined number
		for (int i = 0; i < 6; i++) {
			// A combined number shorter than six digits is padded with trailing zeros above.
			code += combined.charAt(i);
		}

		return code;
	}
}
