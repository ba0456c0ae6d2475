/*
 * Reactive CRUD store for NotesModel rows keyed by Long, with a removal and a date-range lookup
 * whose SQL both come from ReactiveQueries.NotesQueries.
 */
package com.fs.ps.app.domain.repository.reactive.hrms;

import com.fs.ps.app.domain.model.NotesModel;
import com.fs.ps.app.domain.repository.query.ReactiveQueries;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public interface INotesCrudRepository extends ReactiveCrudRepository<NotesModel, Long> {

    /**
     * Completes empty once the statement has run, with no row count, so callers cannot tell from
     * the result whether any row matched.
     */
    @Query(ReactiveQueries.NotesQueries.removeQuery)
    Mono<Void> removeById(Long itemId);

    /**
     * Both bounds are bound as plain strings rather than date types, together with the creator's
     * id.
     */
    @Query(ReactiveQueries.NotesQueries.findByNoteDateTimeBetweenAndCreatedBy)
    Flux<NotesModel> findByNoteDateTimeBetweenAndCreatedBy(String startDate, String endDate, Long createdBy);
}
