/*
 * Port for bid requests: creating and updating them, removing them, flagging them deleted or
 * archived, changing status, reading one, and listing those of the given teams and employees.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.application.services.request.project.BidRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.BidRequestResponse;

import java.util.List;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface IBidRequestService {

    Mono<BidRequestResponse> create(BidRequest bidRequest);

    Mono<BidRequestResponse> update(BidRequest bidRequest);

    Mono<GeneralResponse> remove(Long id);

    Mono<GeneralResponse> delete(Long id, Boolean isDeleted);

    Flux<BidRequestResponse> list(List<Long> userTeamIds, List<Long> employeeIds);

    Mono<GeneralResponse> archive(Long id, Boolean isArchive);

    Mono<BidRequestResponse> statusUpdate(Long bidRequestId, String status);

    Mono<BidRequestResponse> info(Long bidRequestId);
}
