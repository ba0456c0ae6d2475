/*
 * Exposes bid requests over reactive HTTP under /bid-requests. Each handler passes its path, query
 * or body values to the injected IBidRequestService without change and returns that service's Mono
 * or Flux as the response. The controller holds no state of its own, so any rule on status,
 * deletion or archiving lives in the service.
 */
package com.fs.ps.app.controller;

import com.fs.ps.app.application.services.port.IBidRequestService;
import com.fs.ps.app.application.services.request.project.BidRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.BidRequestResponse;

import java.util.List;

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
@RequestMapping("/bid-requests")
public class BidRequestController {

    /**
     * Set by Spring through field injection, and it is the only collaborator of every handler.
     */
    @Autowired
    private IBidRequestService bidRequestService;

    @PostMapping
    public Mono<BidRequestResponse> create(@RequestBody BidRequest bidRequest) {
        return bidRequestService.create(bidRequest);
    }

    @PutMapping
    public Mono<BidRequestResponse> update(@RequestBody BidRequest bidRequest) {
        return bidRequestService.update(bidRequest);
    }

    /**
     * Both filters are optional, so an absent list reaches the service as null rather than as an
     * empty list.
     */
    @GetMapping
    public Flux<BidRequestResponse> list(@RequestParam(required = false) List<Long> userTeamIds,
                                         @RequestParam(required = false) List<Long> employeeIds) {
        return bidRequestService.list(userTeamIds, employeeIds);
    }

    @GetMapping("/{id}")
    public Mono<BidRequestResponse> info(@PathVariable Long id) {
        return bidRequestService.info(id);
    }

    /**
     * DELETE on the id calls remove, while PUT on /{id}/delete with a required isDeleted flag
     * calls delete. The two routes reach different service methods.
     */
    @DeleteMapping("/{id}")
    public Mono<GeneralResponse> remove(@PathVariable Long id) {
        return bidRequestService.remove(id);
    }

    @PutMapping("/{id}/delete")
    public Mono<GeneralResponse> delete(@PathVariable Long id, @RequestParam Boolean isDeleted) {
        return bidRequestService.delete(id, isDeleted);
    }

    @PutMapping("/{id}/archive")
    public Mono<GeneralResponse> archive(@PathVariable Long id, @RequestParam Boolean isArchive) {
        return bidRequestService.archive(id, isArchive);
    }

    /**
     * The status arrives as free text and is handed on unconverted. Any parsing, for example
     * through BidRequestStatus.valueFromString, happens beyond this handler.
     */
    @PutMapping("/{id}/status")
    public Mono<BidRequestResponse> statusUpdate(@PathVariable Long id, @RequestParam String status) {
        return bidRequestService.statusUpdate(id, status);
    }
}
