/*
 * Reactive CRUD store for AppConfigModel rows keyed by Long, plus one query that Spring Data
 * derives from its method name.
 */
package com.fs.ps.app.domain.repository.reactive.hrms;

import com.fs.ps.app.domain.model.AppConfigModel;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;

@Repository
public interface IAppConfigCrudRepository extends ReactiveCrudRepository<AppConfigModel, Long> {

    /**
     * Streams every row whose type equals the given string and whose deleted flag equals the given
     * Boolean.
     */
    Flux<AppConfigModel> findByTypeAndDeleted(String type, Boolean deleted);
}
