/*
 * Port for reading the user teams, either the deleted ones or the rest.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.domain.model.AppConfigModel;

import java.util.List;

import reactor.core.publisher.Mono;

public interface IApplicationConfigService {

    Mono<List<AppConfigModel>> getAllTeams(boolean isDeleted);
}
