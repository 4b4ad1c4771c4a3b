/*
 * Contract answering whether a job may start, given an updateStatu flag.
 */
package com.garmetia.cep.data.reader.service;

public interface IEtlCheckerService {
    boolean canJobStart(boolean updateStatu);
}
