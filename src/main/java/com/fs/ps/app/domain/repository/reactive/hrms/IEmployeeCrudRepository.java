/*
 * Reactive CRUD store for EmployeeModel rows keyed by Long, with one lookup whose SQL text comes
 * from ReactiveQueries instead of being derived from the method name.
 */
package com.fs.ps.app.domain.repository.reactive.hrms;

import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.domain.repository.query.ReactiveQueries;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;

@Repository
public interface IEmployeeCrudRepository extends ReactiveCrudRepository<EmployeeModel, Long> {

    /**
     * Spring Data R2DBC binds isActive into the ReactiveQueries.EmployeeQueries.findByActive
     * statement, so the method name does not shape the query.
     */
    @Query(ReactiveQueries.EmployeeQueries.findByActive)
    Flux<EmployeeModel> findByActive(Boolean isActive);
}
