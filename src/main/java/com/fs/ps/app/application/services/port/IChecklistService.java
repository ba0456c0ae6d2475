/*
 * Port for checklists: creating, updating, listing by type and user team, removing, and attaching
 * checklist data to an item of a given type.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.application.services.request.project.ChecklistRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.ChecklistResponse;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface IChecklistService {

    Mono<ChecklistResponse> create(ChecklistRequest checklistRequest);

    Mono<ChecklistResponse> update(ChecklistRequest checklistRequest);

    Flux<ChecklistResponse> list(String type, Long userTeamId);

    Mono<GeneralResponse> remove(Long checklistId);

    Mono<ChecklistResponse.ChecklistItemDataResponse> addChecklistDataToItem(Long itemId, String type, ChecklistRequest.ChecklistItemDataRequest checklistRequest);
}
