/*
 * Wraps bid request storage for callers, passing saves, single lookups and removals to
 * IBidRequestCurdRepository. Listing instead builds raw SQL through the R2dbcEntityTemplate's
 * DatabaseClient, picks one of two statements depending on which id list is non-empty, and turns
 * each result row into a BidRequestModel with the template's converter. Both paths therefore share
 * one entity mapping, so a column added to the model is read the same way by either path.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.project.BidRequestModel;
import com.fs.ps.app.domain.repository.query.ReactiveQueries;
import com.fs.ps.app.domain.repository.reactive.project.IBidRequestCurdRepository;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.r2dbc.core.R2dbcEntityTemplate;
import org.springframework.r2dbc.core.DatabaseClient;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class BidRequestRepositoryService extends BaseRepositoryService {
    private static final Logger log = LoggerFactory.getLogger(BidRequestRepositoryService.class);
    @Autowired
    private IBidRequestCurdRepository bidRequestCurdRepository;
    @Autowired
    private R2dbcEntityTemplate r2dbcEntityTemplate;

    /**
     * Runs the repository save inside a reactive transaction, which commits or rolls back when the
     * returned Mono completes or fails.
     */
    @Transactional
    public Mono<BidRequestModel> save(BidRequestModel bidRequestModel) {
        return bidRequestCurdRepository.save(bidRequestModel);
    }

    /**
     * Emits the model, or completes empty when no row has that id.
     */
    public Mono<BidRequestModel> findById(Long itemId) {
        return bidRequestCurdRepository.findById(itemId);
    }

    // By employees (owner or creator) when any are given, else by user teams
    public Flux<BidRequestModel> list(List<Long> userTeamIds, List<Long> employeeIds) {
        // Chosen once per call; only the statement and its bindings differ between the two
        // branches, so the mapping below is shared.
        DatabaseClient.GenericExecuteSpec query;
        if (CollectionUtils.isNotEmpty(employeeIds)) {
            // The same list is bound under two names, employeeIds and employeeIds1, so each of the
            // query's two named markers gets its own value.
            query = r2dbcEntityTemplate.getDatabaseClient().sql(ReactiveQueries.BidRequestQueries.findAllByEmployeeId)
                    .bind("employeeIds", employeeIds).bind("employeeIds1", employeeIds);
        } else if (CollectionUtils.isNotEmpty(userTeamIds)) {
            query = r2dbcEntityTemplate.getDatabaseClient().sql(ReactiveQueries.BidRequestQueries.findAllByUserTeamId)
                    .bind("userTeamIds", userTeamIds);
        } else {
            // With both lists null or empty no statement runs at all; for example list(null,
            // List.of()) emits nothing.
            return Flux.empty();
        }
        // Each row is read through the template's converter, so column-to-field mapping matches
        // what the repository would produce; all() streams every row.
        return query.map((row, metadata) -> r2dbcEntityTemplate.getConverter().read(BidRequestModel.class, row, metadata)).all();
    }

    /**
     * Completes empty whether or not a row had that id.
     */
    public Mono<Void> removeById(Long id) {
        return bidRequestCurdRepository.removeById(id);
    }
}
