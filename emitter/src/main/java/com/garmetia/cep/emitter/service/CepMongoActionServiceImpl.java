package com.garmetia.cep.emitter.service;

import com.garmetia.cep.emitter.repository.CepMongoActionRepository;
import com.garmetia.db.oracle.enums.CepNotificationStatuEnum;
import com.garmetia.jforce.db.mongodb.model.CepMongoAction;

import java.util.Date;
import java.util.List;
import java.util.NoSuchElementException;

import lombok.RequiredArgsConstructor;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

/**
 * This class is a service class for CepMongoAction objects.
 */
@Service
@RequiredArgsConstructor
public class CepMongoActionServiceImpl implements CepMongoActionService {
    private final CepMongoActionRepository cepMongoActionRepository;

    /**
     * This method finds the actions between the given dates based on the given status.
     *
     * @param notificationStatus The status of the actions to be found.
     * @param firstDate          The first date of the range.
     * @param lastDate           The last date of the range.
     * @param pageRequest        The page request.
     * @return A page of CepMongoAction objects.
     */
    @Override
    public Page<CepMongoAction> findActionsByDateUtil(final CepNotificationStatuEnum notificationStatus, final Date firstDate, final Date lastDate, final PageRequest pageRequest) {
        // Both bounds are exclusive, as defined by the repository query.
        return cepMongoActionRepository.findActionsByDateUtil(notificationStatus, firstDate, lastDate, pageRequest);
    }

    /**
     * This method saves all the given actions to the database.
     *
     * @param actions The actions to be saved.
     * @return A list of the saved actions.
     */
    @Override
    public List<CepMongoAction> saveAll(final List<CepMongoAction> actions) {
        // Spring Data save updates documents whose id already exists. Actions marked SENDED_FAIL
        // therefore overwrite their stored document rather than adding a new one.
        return cepMongoActionRepository.saveAll(actions);
    }

    /**
     * This method returns the action with the given ID.
     *
     * @param actionId The ID of the action to be returned. It is a String object.
     * @return The action with the given ID
     */
    @Override
    public CepMongoAction findById(final String actionId) {
        // A missing id raises NoSuchElementException with no message, so callers need no null
        // check.
        return cepMongoActionRepository.findById(actionId).orElseThrow(NoSuchElementException::new);
    }
}
