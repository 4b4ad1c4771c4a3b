/*
 * Holds static timing values for the reader's scheduled checks.
 */
package com.garmetia.cep.data.reader.statics;

public final class ReaderScheduleConstants {

    /**
     * Throwing here makes even reflective construction fail.
     */
    private ReaderScheduleConstants(){
        throw new IllegalStateException("Cannot create Instance From ScheduleConstants class");
    }

    public static final long CHECK_SCHEDULE_FIXED = 10000;
    public static final long CHECK_SCHEDULE_DELAY = 30;
}
