/*
 * Lists the login flow steps, each bound to the fixed display label that getLabel returns.
 */
package analytics;

public enum LoginStep {
	login("login"),
	companyCode("codigo empresa"),
	userCode("codigo usuario"),
	userRemembered("usuario recordado"),
	changeCountry("cambiar de pais"),
	selectCountry("selecciona pais"),
	changeCompany("cambiar de empresa");

	private String label;

	LoginStep(String label) {
		this.label = label;
	}

	public final String getLabel() {
		return label;
	}
}
