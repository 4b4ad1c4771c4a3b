package com.garmetia.emitter.request;

import lombok.Getter;
import lombok.Setter;

/**
 * A task opened in Ocean for the action's customer or responsible.
 */
@Getter
@Setter
public class OceanTask {

    private String requestId;
    private Long customerId;
    private Long responsibleId;
}
