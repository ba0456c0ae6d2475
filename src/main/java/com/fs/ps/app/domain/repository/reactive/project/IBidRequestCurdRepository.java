/*
 * Reactive CRUD store for BidRequestModel rows keyed by Long, adding a removal that runs custom
 * SQL from ReactiveQueries.
 */
package com.fs.ps.app.domain.repository.reactive.project;

import com.fs.ps.app.domain.model.project.BidRequestModel;
import com.fs.ps.app.domain.repository.query.ReactiveQueries;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Mono;

@Repository
public interface IBidRequestCurdRepository extends ReactiveCrudRepository<BidRequestModel, Long> {

    /**
     * Runs ReactiveQueries.BidRequestQueries.removeQuery with the id and completes empty, without
     * reporting how many rows it touched.
     */
    @Query(ReactiveQueries.BidRequestQueries.removeQuery)
    Mono<Void> removeById(Long itemId);
}
