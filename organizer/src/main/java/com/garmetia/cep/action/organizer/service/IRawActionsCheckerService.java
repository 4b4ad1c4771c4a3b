package com.garmetia.cep.action.organizer.service;

/**
 * Gate the scheduler checks before each organizer run.
 */
public interface IRawActionsCheckerService {
	
	/**
	 * @return true if the job can start, false otherwise
	 */
	public boolean canJobStart(boolean updateStatu);
	

}
