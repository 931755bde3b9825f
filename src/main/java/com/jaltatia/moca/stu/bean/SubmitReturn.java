/*
 * Serializable reply to a submission, carrying a single string value that is stored and returned
 * without checks.
 */
package com.jaltatia.moca.stu.bean;

import java.io.Serializable;

public class SubmitReturn implements Serializable {
	private static final long serialVersionUID = -8200412996503473600L;

	private String supplyValue;

	public String getSupplyValue() {
		return supplyValue;
	}

	public void setSupplyValue(String supplyValue) {
		this.supplyValue = supplyValue;
	}

}
