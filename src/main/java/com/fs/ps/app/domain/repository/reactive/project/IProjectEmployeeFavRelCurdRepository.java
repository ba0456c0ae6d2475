/*
 * Reactive CRUD store for ProjectEmployeeFavRelModel rows keyed by Long, with a removal addressed
 * by project and employee instead of the row's own key.
 */
package com.fs.ps.app.domain.repository.reactive.project;

import com.fs.ps.app.domain.model.project.ProjectEmployeeFavRelModel;
import com.fs.ps.app.domain.repository.query.ReactiveQueries;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Mono;

@Repository
public interface IProjectEmployeeFavRelCurdRepository extends ReactiveCrudRepository<ProjectEmployeeFavRelModel, Long> {

    /**
     * Binds both ids into ReactiveQueries.FavoritesQueries.removeQuery, so a caller needs only the
     * pair, not the row's Long key; completes empty.
     */
    @Query(ReactiveQueries.FavoritesQueries.removeQuery)
    Mono<Void> removeByProjectIdAndEmployeeId(Long projectId, Long employeeId);
}
