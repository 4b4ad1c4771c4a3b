/*
 * Timing constants for scheduled checks; the private constructor throws, so the class is not meant
 * to be instantiated.
 */
package com.garmetia.cep.action.organizer.statics;

public final class ScheduleConstants {

	public static final long CHECK_SCHEDULE_DELAY = 30L;
	public static final long CHECK_SCHEDULE_FIXED = 10*1000L;
	
	private ScheduleConstants() {
		throw new IllegalStateException("Cannot create Instance From ScheduleConstants class");
	}
}
