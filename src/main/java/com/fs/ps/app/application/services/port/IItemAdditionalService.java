/*
 * Port for the additional records of items: create, update, list by item, type and subtype, remove
 * by id, and search by term, which returns matching projects and tasks.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.application.services.request.project.ItemAdditionalRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.ItemAdditionalResponse;
import com.fs.ps.app.application.services.response.project.SearchResultResponse;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface IItemAdditionalService {

    Mono<ItemAdditionalResponse> create(ItemAdditionalRequest itemAdditionalRequest);

    Mono<ItemAdditionalResponse> update(ItemAdditionalRequest itemAdditionalRequest);

    Flux<ItemAdditionalResponse> list(Long itemId, String type, String subType);

    Mono<GeneralResponse> remove(Long itemAdditionalId);

    Mono<SearchResultResponse> search(String searchTerm);
}
