/*
 * Exposes checklists over reactive HTTP under /checklists. Each handler forwards its request
 * values to the injected IChecklistService and returns the service's publisher directly. Creating,
 * updating, listing and removing a checklist are separate from attaching filled-in checklist data
 * to an item, which has its own path keyed by item type and item id.
 */
package com.fs.ps.app.controller;

import com.fs.ps.app.application.services.port.IChecklistService;
import com.fs.ps.app.application.services.request.project.ChecklistRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.ChecklistResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@RestController
@RequestMapping("/checklists")
public class ChecklistController {

    @Autowired
    private IChecklistService checklistService;

    @PostMapping
    public Mono<ChecklistResponse> create(@RequestBody ChecklistRequest checklistRequest) {
        return checklistService.create(checklistRequest);
    }

    @PutMapping
    public Mono<ChecklistResponse> update(@RequestBody ChecklistRequest checklistRequest) {
        return checklistService.update(checklistRequest);
    }

    /**
     * type is required and a request without it is rejected before the service runs. userTeamId is
     * optional and arrives as null when absent.
     */
    @GetMapping
    public Flux<ChecklistResponse> list(@RequestParam String type, @RequestParam(required = false) Long userTeamId) {
        return checklistService.list(type, userTeamId);
    }

    @DeleteMapping("/{id}")
    public Mono<GeneralResponse> remove(@PathVariable Long id) {
        return checklistService.remove(id);
    }

    /**
     * The path gives type before itemId, but the service takes itemId first. Reordering the
     * parameters in either place without the other would pass the values to the wrong arguments.
     */
    @PutMapping("/{type}/{itemId}/data")
    public Mono<ChecklistResponse.ChecklistItemDataResponse> addChecklistDataToItem(@PathVariable String type, @PathVariable Long itemId,
                                                                                    @RequestBody ChecklistRequest.ChecklistItemDataRequest checklistItemDataRequest) {
        return checklistService.addChecklistDataToItem(itemId, type, checklistItemDataRequest);
    }
}
