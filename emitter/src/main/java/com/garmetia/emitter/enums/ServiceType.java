package com.garmetia.emitter.enums;

/**
 * The CMP service a request went to.
 */
public enum ServiceType {
    SMS,
    EMAIL,
    OCEAN,
    PUSH
}
