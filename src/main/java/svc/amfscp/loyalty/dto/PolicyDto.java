/*
 * Holds a single policy number as read from the Loyalty_Policy table.
 */
package svc.amfscp.loyalty.dto;

public class PolicyDto {

	private String policyNumber;

	public String getPolicyNumber() {
		return policyNumber;
	}

	public void setPolicyNumber(String policyNumber) {
		this.policyNumber = policyNumber;
	}

}
