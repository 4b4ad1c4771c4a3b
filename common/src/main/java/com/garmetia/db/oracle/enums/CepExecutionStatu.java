package com.garmetia.db.oracle.enums;

/**
 * Status of one pipeline step in CepExecutionLog: C while it runs, T once it has finished.
 */
public enum CepExecutionStatu {

	C(false),
	T(true);

	/**
	 * Whether the next step may start after a step with this status.
	 */
	private final boolean canContinue;

	CepExecutionStatu(boolean canContinue) {
		this.canContinue = canContinue;
	}

	public boolean isCanContinue() {
		return canContinue;
	}
}
