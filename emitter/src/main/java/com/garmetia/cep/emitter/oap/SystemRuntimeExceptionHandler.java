package com.garmetia.cep.emitter.oap;

import com.garmetia.cep.emitter.repository.CepEmitterErrorRepository;
import com.garmetia.emitter.exception.CepTemplateException;
import com.garmetia.emitter.exception.CmpException;
import com.garmetia.jforce.db.mongodb.model.CepExceptionError;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.stereotype.Component;

/**
 * This class is used to handle runtime exceptions.
 */
@Aspect
@Component
@RequiredArgsConstructor
@Slf4j
public class SystemRuntimeExceptionHandler {

    private final CepEmitterErrorRepository emitterErrorRepository;

    /**
     * This runs after any method under com.garmetia throws an Exception, once for each advised method
     * the exception passes through. The exception still propagates to the caller afterwards.
     */
    @AfterThrowing(pointcut = "execution(* com.garmetia..* (..))", throwing = "exception")
    public void processRuntimeError(final Exception exception) {
        log.error("[{}] Exception message : {} ", exception.getClass().getSimpleName(), exception.getMessage());

        exception.printStackTrace();

        // These two types are skipped here because SystemExceptionHandler stores their own error
        // records.
        if (!(exception instanceof CepTemplateException) && !(exception instanceof CmpException))
            emitterErrorRepository.save(CepExceptionError.of(exception));
    }
}
