/*
 * Reads the application config entries of the user team type, filtered by their deleted flag, and
 * returns them as one list.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.port.IApplicationConfigService;
import com.fs.ps.app.domain.model.AppConfigModel;
import com.fs.ps.app.domain.repository.reactive.hrms.IAppConfigCrudRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;

@Service
public class ApplicationConfigService implements IApplicationConfigService {

    @Autowired
    private IAppConfigCrudRepository appConfigCrudRepository;

    @Override
    public Mono<List<AppConfigModel>> getAllTeams(boolean isDeleted) {
        // The list is gathered in full before the Mono emits; when there are no teams it is empty.
        return appConfigCrudRepository.findByTypeAndDeleted(AppConfigModel.USER_TEAM, isDeleted).collectList();
    }
}
