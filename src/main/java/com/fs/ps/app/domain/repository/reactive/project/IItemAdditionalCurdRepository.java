/*
 * Reactive CRUD store for ItemAdditionalModel rows keyed by Long, with a custom-SQL removal and a
 * lookup that Spring Data derives from its method name.
 */
package com.fs.ps.app.domain.repository.reactive.project;

import com.fs.ps.app.domain.model.project.ItemAdditionalModel;
import com.fs.ps.app.domain.repository.query.ReactiveQueries;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public interface IItemAdditionalCurdRepository extends ReactiveCrudRepository<ItemAdditionalModel, Long> {

    /**
     * Runs ReactiveQueries.ItemAdditionalQueries.removeQuery and completes empty, without saying
     * whether any row matched.
     */
    @Query(ReactiveQueries.ItemAdditionalQueries.removeQuery)
    Mono<Void> removeById(Long itemId);

    /**
     * Matches rows where item id, type and subType all equal the arguments; the enum values pass
     * through Spring Data's converter before binding.
     */
    Flux<ItemAdditionalModel> findByItemIdAndTypeAndSubType(Long itemId, ItemAdditionalModel.Type type, ItemAdditionalModel.SubType subType);
}
