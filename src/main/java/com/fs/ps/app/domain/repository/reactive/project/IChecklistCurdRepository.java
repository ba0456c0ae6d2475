/*
 * Spring Data R2DBC repository for ChecklistModel rows keyed by a Long id: it inherits reactive
 * CRUD, adds a delete through a shared custom query, and adds a lookup by type.
 */
package com.fs.ps.app.domain.repository.reactive.project;

import com.fs.ps.app.domain.model.project.ChecklistModel;
import com.fs.ps.app.domain.repository.query.ReactiveQueries;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public interface IChecklistCurdRepository extends ReactiveCrudRepository<ChecklistModel, Long> {

    /**
     * removeById runs the SQL held in ReactiveQueries.ChecklistQueries.removeQuery rather than the
     * inherited deleteById, and its Mono completes with no value.
     */
    @Query(ReactiveQueries.ChecklistQueries.removeQuery)
    Mono<Void> removeById(Long itemId);
    /**
     * Spring Data derives this query from the method name, matching rows whose type equals the
     * argument.
     */
    Flux<ChecklistModel> findByType(ChecklistModel.Type type);
}
