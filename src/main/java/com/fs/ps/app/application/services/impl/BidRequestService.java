/*
 * Provides reactive operations for bid requests: create, update, soft delete, archive, status
 * change, hard removal, listing and a full detail lookup, all backed by
 * BidRequestRepositoryService. Create, update and statusUpdate save the model, map it to a
 * BidRequestResponse, attach the owner's user-team details from EmployeeMapper, and then publish a
 * NotificationEvent with that response under the "data" key. Create and update share saveOrUpdate
 * and differ only in how the model is built and which event type is sent. Lookups by id end in
 * switchIfEmpty, so a missing record becomes a NotFoundException or an ApplicationException.
 * Nothing runs until the returned Mono or Flux is subscribed.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.mapper.BidRequestMapper;
import com.fs.ps.app.application.services.mapper.EmployeeMapper;
import com.fs.ps.app.application.services.port.IBidRequestService;
import com.fs.ps.app.application.services.request.project.BidRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.BidRequestResponse;
import com.fs.ps.app.common.exception.ApplicationException;
import com.fs.ps.app.common.exception.BaseException;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.domain.model.project.BidRequestModel;
import com.fs.ps.app.domain.repository.service.BidRequestRepositoryService;
import com.fs.ps.app.notification.event.NotificationEvent;
import com.fs.ps.app.notification.event.publisher.NotificationEventPublisher;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Service
public class BidRequestService implements IBidRequestService {

    private static final Logger log = LoggerFactory.getLogger(BidRequestService.class);

    @Autowired
    private BidRequestRepositoryService bidRequestRepositoryService;

    @Autowired
    private BidRequestMapper bidRequestMapper;

    /**
     * Supplies the user-team and employee details attached to responses; each lookup returns a
     * Mono or Flux, so an empty lookup can empty the surrounding chain unless a fallback is given.
     */
    @Autowired
    private EmployeeMapper employeeMapper;

    /**
     * publishEvent is called inside map steps, so it runs once for each emitted result and only
     * after the earlier steps succeed.
     */
    @Autowired
    private NotificationEventPublisher notificationEventPublisher;

    @Override
    public Mono<BidRequestResponse> create(BidRequest bidRequest) {
        // The single-argument mapper builds a fresh model from the request; createdBy is then set
        // explicitly from the request.
        BidRequestModel bidRequestModel = bidRequestMapper.map(bidRequest);
        bidRequestModel.setCreatedBy(bidRequest.getCreatedBy());
        return saveOrUpdate(bidRequestModel, NotificationEvent.NotificationEventType.BID_REQUEST_CREATED);
    }

    /**
     * Order is save, map model to response, fetch owner team details by the response's userTeamId,
     * then publish. If the team lookup is empty the chain completes empty after the save has
     * already happened, and no event is sent.
     */
    private Mono<BidRequestResponse> saveOrUpdate(BidRequestModel bidRequestModel, NotificationEvent.NotificationEventType notificationEventType) {
        return bidRequestRepositoryService.save(bidRequestModel)
                .map(bidRequestMapper::map).flatMap(bidRequestResponse -> employeeMapper.mapUserTeamDetail(bidRequestResponse.getUserTeamId())
                        .map(userTeamDetails -> {
                            bidRequestResponse.setOwnerUserTeamDetails(userTeamDetails);
                            return bidRequestResponse;
                        }))
                .map(bidRequestResponse -> {
                    // Publishing after enrichment means listeners receive the response with owner
                    // team details already set.
                    notificationEventPublisher.publishEvent(new NotificationEvent(this,
                            notificationEventType, Collections.singletonMap("data", bidRequestResponse)));
                    return bidRequestResponse;
                });
    }

    @Override
    public Mono<BidRequestResponse> update(BidRequest bidRequest) {
        // The two-argument mapper merges the request onto the stored model, so fields not covered
        // by the mapping keep their stored values. Because switchIfEmpty sits at the end, an empty
        // result from any step, including the team lookup inside saveOrUpdate, also surfaces as
        // NOT_FOUND.
        return bidRequestRepositoryService.findById(bidRequest.getId())
                .map(bidRequestModel -> bidRequestMapper.map(bidRequest, bidRequestModel))
                .flatMap(bidRequestModel -> saveOrUpdate(bidRequestModel, NotificationEvent.NotificationEventType.BID_REQUEST_UPDATED))
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Mono<GeneralResponse> remove(Long id) {
        // Hard removal with no existence check or event; success is reported once the repository
        // Mono completes, and repository errors pass through unchanged.
        return bidRequestRepositoryService.removeById(id)
                .thenReturn(GeneralResponse.builder().success(true).build());
    }

    @Override
    public Mono<GeneralResponse> delete(Long id, Boolean isDeleted) {
        // Soft delete: the deleted flag is set to the given value, so false restores the record.
        // BID_REQUEST_DELETED is still published in that case, and unlike the other events it
        // carries the saved model, not a response. A missing id yields DELETE_FAILED.
        return bidRequestRepositoryService.findById(id)
                .map(bidRequest -> {
                    bidRequest.setDeleted(isDeleted);
                    return bidRequest;
                })
                .flatMap(bidRequestRepositoryService::save)
                .map(bidRequestModel -> {
                    notificationEventPublisher.publishEvent(new NotificationEvent(this,
                            NotificationEvent.NotificationEventType.BID_REQUEST_DELETED,
                            Collections.singletonMap("data", bidRequestModel)));
                    return bidRequestModel;
                })
                .map(bidRequest -> GeneralResponse.builder().success(true).build())
                .switchIfEmpty(Mono.error(new ApplicationException(BaseException.ErrorCode.DELETE_FAILED)));
    }

    @Override
    public Flux<BidRequestResponse> list(List<Long> userTeamIds, List<Long> employeeIds) {
        // Filtering by team and employee ids is left to the repository. flatMap runs the team
        // lookups concurrently, so output order can differ from repository order, and an item
        // whose team lookup is empty is dropped. When nothing is emitted at all, the Flux errors
        // with NOT_FOUND instead of completing empty.
        return bidRequestRepositoryService.list(userTeamIds, employeeIds)
                .map(bidRequestModel -> bidRequestMapper.map(bidRequestModel))
                .flatMap(bidRequestResponse -> employeeMapper.mapUserTeamDetail(bidRequestResponse.getUserTeamId())
                        .map(userTeamDetails -> {
                            bidRequestResponse.setOwnerUserTeamDetails(userTeamDetails);
                            return bidRequestResponse;
                        }))
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Mono<GeneralResponse> archive(Long id, Boolean isArchive) {
        // Same load, set and save pattern as delete, but no event is published and a missing id
        // yields ARCHIVED_FAILED.
        return bidRequestRepositoryService.findById(id)
                .map(bidRequest -> {
                    bidRequest.setArchived(isArchive);
                    return bidRequest;
                })
                .flatMap(bidRequestRepositoryService::save)
                .map(bidRequest -> GeneralResponse.builder().success(true).build())
                .switchIfEmpty(Mono.error(new ApplicationException(BaseException.ErrorCode.ARCHIVED_FAILED)));
    }

    @Override
    public Mono<BidRequestResponse> statusUpdate(Long bidRequestId, String status) {
        // Inline version of the saveOrUpdate pipeline with BID_REQUEST_STATUS_UPDATED. Any empty
        // step, including a missing id, ends in STATUS_UPDATE_FAILED.
        return bidRequestRepositoryService.findById(bidRequestId)
                .map(bidRequestModel -> {
                    // The conversion runs inside map, so an exception thrown by valueFromString
                    // reaches the subscriber as an error signal, not as a thrown exception.
                    bidRequestModel.setStatus(BidRequestModel.BidRequestStatus.valueFromString(status));
                    return bidRequestModel;
                })
                .flatMap(bidRequestRepositoryService::save)
                .map(bidRequestMapper::map)
                .flatMap(bidRequestResponse -> employeeMapper.mapUserTeamDetail(bidRequestResponse.getUserTeamId())
                        .map(userTeamDetails -> {
                            bidRequestResponse.setOwnerUserTeamDetails(userTeamDetails);
                            return bidRequestResponse;
                        }))
                .map(bidRequestResponse -> {
                    notificationEventPublisher.publishEvent(new NotificationEvent(this,
                            NotificationEvent.NotificationEventType.BID_REQUEST_STATUS_UPDATED,
                            Collections.singletonMap("data", bidRequestResponse)));
                    return bidRequestResponse;
                })
                .switchIfEmpty(Mono.error(new ApplicationException(BaseException.ErrorCode.STATUS_UPDATE_FAILED)));
    }

    @Override
    public Mono<BidRequestResponse> info(Long bidRequestId) {
        // The owner team lookup is required: if it is empty, the whole result becomes NOT_FOUND.
        // The owner, creator and modifier lookups that follow are optional, and their
        // switchIfEmpty keeps the response without that detail.
        return bidRequestRepositoryService.findById(bidRequestId)
                .flatMap(bidRequestModel -> employeeMapper.mapUserTeamDetail(bidRequestModel.getUserTeamId())
                        .map(userTeamDetails -> {
                            // The response is built only once team details arrive, inside the
                            // inner map.
                            BidRequestResponse bidRequestResponse = bidRequestMapper.map(bidRequestModel);
                            bidRequestResponse.setOwnerUserTeamDetails(userTeamDetails);
                            return bidRequestResponse;
                        }))
                .flatMap(bidRequestResponse -> employeeMapper.mapEmployeeDetail(bidRequestResponse.getBidRequestOwner())
                        .flatMap(bidRequestOwnerDetails -> {
                            bidRequestResponse.setOwnerDetails(bidRequestOwnerDetails);
                            return Mono.just(bidRequestResponse);
                        }).switchIfEmpty(Mono.just(bidRequestResponse)))
                .flatMap(bidRequestResponse -> employeeMapper.mapEmployeeDetail(bidRequestResponse.getCreatedBy())
                        .flatMap(createdByDetails -> {
                            bidRequestResponse.setCreatedByDetails(createdByDetails);
                            return Mono.just(bidRequestResponse);
                        }).switchIfEmpty(Mono.just(bidRequestResponse)))
                .flatMap(bidRequestResponse -> employeeMapper.mapEmployeeDetail(bidRequestResponse.getModifiedBy())
                        .flatMap(updatedByDetails -> {
                            bidRequestResponse.setUpdatedByDetails(updatedByDetails);
                            return Mono.just(bidRequestResponse);
                        }).switchIfEmpty(Mono.just(bidRequestResponse)))
                .flatMap(bidRequestResponse -> employeeMapper.mapUserTeamDetails(bidRequestResponse.getIncludedUserTeamIds())
                        .collectList()
                        .flatMap(includedUserTeamDetails -> {
                            bidRequestResponse.setIncludedUserTeamDetails(includedUserTeamDetails);
                            return Mono.just(bidRequestResponse);
                        }).switchIfEmpty(Mono.just(bidRequestResponse)))
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    /**
     * Returns the field-injected instance, which is null if the class is built outside Spring.
     */
    public BidRequestRepositoryService getBidRequestRepositoryService() {
        return bidRequestRepositoryService;
    }

    public BidRequestMapper getBidRequestMapper() {
        return bidRequestMapper;
    }
}
