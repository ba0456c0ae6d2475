/*
 * Manages checklist definitions (create, update, list, remove) and stores filled-in checklist data
 * on purchase orders, projects, tasks and task activities. Saves go through
 * saveOrUpdateChecklistModel, which publishes a NotificationEvent holding the saved model, maps it
 * to a ChecklistResponse, and attaches the creator's employee info through addEmployeeInfo.
 * addChecklistDataToItem dispatches on the type string twice, once to load the item and once to
 * save it with a matching cast, so the two branch chains must stay in the same order and cover the
 * same types. Type strings are parsed with the enum's valueOf, so an unknown name throws
 * IllegalArgumentException.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.mapper.ChecklistMapper;
import com.fs.ps.app.application.services.port.IChecklistService;
import com.fs.ps.app.application.services.request.project.ChecklistRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.ChecklistResponse;
import com.fs.ps.app.common.exception.BaseException;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.domain.model.BaseItemModel;
import com.fs.ps.app.domain.model.project.ChecklistModel;
import com.fs.ps.app.domain.model.project.ProjectModel;
import com.fs.ps.app.domain.model.project.PurchaseOrderModel;
import com.fs.ps.app.domain.model.project.TaskActivityModel;
import com.fs.ps.app.domain.model.project.TaskModel;
import com.fs.ps.app.domain.repository.service.ChecklistRepositoryService;
import com.fs.ps.app.domain.repository.service.ProjectTaskRepositoryService;
import com.fs.ps.app.domain.repository.service.PurchaseOrderRepositoryService;
import com.fs.ps.app.notification.event.NotificationEvent;
import com.fs.ps.app.notification.event.publisher.NotificationEventPublisher;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.Objects;
import java.util.function.Function;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Service
public class ChecklistService implements IChecklistService {

    private static final Logger log = LoggerFactory.getLogger(ChecklistService.class);

    @Autowired
    private ChecklistRepositoryService checklistRepositoryService;

    @Autowired
    private ProjectTaskRepositoryService projectTaskRepositoryService;

    @Autowired
    private PurchaseOrderRepositoryService purchaseOrderRepositoryService;

    @Autowired
    private EmployeeService employeeService;

    @Autowired
    private ChecklistMapper checklistMapper;

    @Autowired
    private NotificationEventPublisher notificationEventPublisher;

    @Override
    public Mono<ChecklistResponse> create(ChecklistRequest checklistRequest) {
        ChecklistModel checklistModel = checklistMapper.map(checklistRequest);
        checklistModel.setCreatedBy(checklistRequest.getCreatedBy());
        // Creation publishes ITEM_ADDITIONAL_CREATED, the same event type ItemAdditionalService
        // uses, so listeners cannot tell the two apart by type.
        return saveOrUpdateChecklistModel(checklistModel, NotificationEvent.NotificationEventType.ITEM_ADDITIONAL_CREATED);
    }

    /**
     * The event is published with the saved model before mapping and enrichment, so it fires even
     * if the later employee lookup is empty and the returned Mono completes empty.
     */
    private Mono<ChecklistResponse> saveOrUpdateChecklistModel(ChecklistModel checklistModel, NotificationEvent.NotificationEventType notificationEventType) {
        return checklistRepositoryService.save(checklistModel)
                .map(savedChecklistModel -> {
                    notificationEventPublisher.publishEvent(new NotificationEvent(this,
                            notificationEventType, Collections.singletonMap("data", savedChecklistModel)));
                    return checklistMapper.map(savedChecklistModel);
                })
                .flatMap(addEmployeeInfo());
    }

    /**
     * Returned as a Function so it can be passed to flatMap. It mutates and re-emits the same
     * response object, and an empty employee lookup drops the response.
     */
    private Function<ChecklistResponse, Mono<? extends ChecklistResponse>> addEmployeeInfo() {
        return  checklistResponse -> employeeService.getEmployeeDetails(checklistResponse.getCreatedBy())
                .map(employeeInfo -> {
                    checklistResponse.setEmployeeInfo(employeeInfo);
                    return checklistResponse;
                });
    }


    @Override
    public Mono<ChecklistResponse> update(ChecklistRequest checklistRequest) {
        // The two-argument mapper merges the request onto the stored model. A missing id, or an
        // empty result later in the save chain, yields NOT_FOUND.
        return checklistRepositoryService.findById(checklistRequest.getId())
                .map(existingChecklistModel -> checklistMapper.map(checklistRequest, existingChecklistModel))
                .flatMap(checklistModel -> saveOrUpdateChecklistModel(checklistModel,
                        NotificationEvent.NotificationEventType.ITEM_ADDITIONAL_UPDATED))
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Flux<ChecklistResponse> list(String type, Long userTeamId) {
        // valueOf runs when list() is called, before any Flux exists, so an unknown type is thrown
        // straight to the caller. The filter keeps every checklist when userTeamId is null, keeps
        // unrestricted checklists (null or empty restriction list) for everyone, and otherwise
        // needs a match: with restrictions [3, 7], team 7 is kept and team 5 is dropped. No
        // results yields a NOT_FOUND error.
        return checklistRepositoryService.list(ChecklistModel.Type.valueOf(type))
                .map(checklistModel -> checklistMapper.map(checklistModel))
                .filter(checklistResponse -> Objects.isNull(userTeamId) || CollectionUtils.isEmpty(checklistResponse.getRestrictedByUserTeamIds())
                        || checklistResponse.getRestrictedByUserTeamIds().contains(userTeamId))
                .flatMap(checklistResponse -> employeeService.getEmployeeDetails(checklistResponse.getCreatedBy())
                        .map(employeeInfo -> {
                            checklistResponse.setEmployeeInfo(employeeInfo);
                            return checklistResponse;
                        })).switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Mono<GeneralResponse> remove(Long checklistId) {
        // Hard removal with no existence check or event; success is reported when the repository
        // Mono completes.
        return checklistRepositoryService.removeById(checklistId)
                .thenReturn(GeneralResponse.builder().success(true).build());
    }

    @Override
    public Mono<ChecklistResponse.ChecklistItemDataResponse> addChecklistDataToItem(Long itemId, String type, ChecklistRequest.ChecklistItemDataRequest checklistRequest) {
        // Starting from Mono.empty() means a type outside these four branches loads nothing, and
        // the method ends in NOT_FOUND, as it does for an unknown item id.
        Mono<? extends BaseItemModel> itemMono = Mono.empty();
        if(ChecklistModel.Type.PURCHASE_ORDER.equals(ChecklistModel.Type.valueOf(type))) {
            itemMono = purchaseOrderRepositoryService.findById(itemId);
        } else if(ChecklistModel.Type.PROJECT.equals(ChecklistModel.Type.valueOf(type))) {
            itemMono = projectTaskRepositoryService.findProjectById(itemId);
        } else if(ChecklistModel.Type.TASK.equals(ChecklistModel.Type.valueOf(type))) {
            itemMono = projectTaskRepositoryService.findTaskById(itemId);
        } else if(ChecklistModel.Type.TASK_ACTIVITY.equals(ChecklistModel.Type.valueOf(type))) {
            itemMono = projectTaskRepositoryService.findTaskActivityById(itemId);
        }
        return itemMono.flatMap(itemModel -> {
            itemModel.setChecklistData(checklistRequest);
            // COMPLETED only when metadata is present and reports complete; null metadata or an
            // incomplete flag gives INPROGRESS.
            itemModel.setChecklistStatus(Objects.nonNull(checklistRequest.getMetaData()) && checklistRequest.getMetaData().isComplete()
                    ? BaseItemModel.ChecklistStatus.COMPLETED
                    : BaseItemModel.ChecklistStatus.INPROGRESS);
            // The same type dispatch is repeated to choose the save call; each cast matches the
            // repository that loaded the item in the first chain.
            Mono<? extends BaseItemModel> itemSaveMono = Mono.empty();
            if(ChecklistModel.Type.PURCHASE_ORDER.equals(ChecklistModel.Type.valueOf(type))) {
                itemSaveMono = purchaseOrderRepositoryService.save((PurchaseOrderModel) itemModel);
            } else if(ChecklistModel.Type.PROJECT.equals(ChecklistModel.Type.valueOf(type))) {
                itemSaveMono = projectTaskRepositoryService.save((ProjectModel) itemModel);
            } else if(ChecklistModel.Type.TASK.equals(ChecklistModel.Type.valueOf(type))) {
                itemSaveMono = projectTaskRepositoryService.save((TaskModel) itemModel);
            } else if(ChecklistModel.Type.TASK_ACTIVITY.equals(ChecklistModel.Type.valueOf(type))) {
                itemSaveMono = projectTaskRepositoryService.save((TaskActivityModel) itemModel);
            }
            // Only the checklist data of the saved item is returned, copied into a new response
            // object.
            return itemSaveMono.map(savedItemModel -> copyResponse(savedItemModel.getChecklistData(),
                    new ChecklistResponse.ChecklistItemDataResponse()));
        }).switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    /**
     * Commons BeanUtils takes the destination first, so this copies same-named readable properties
     * from checklistData into the response, converting types where needed. On a reflection failure
     * the trace is printed and the partly filled response is still returned.
     */
    private ChecklistResponse.ChecklistItemDataResponse copyResponse(BaseItemModel.ChecklistData checklistData, ChecklistResponse.ChecklistItemDataResponse checklistResponse) {
        try {
            BeanUtils.copyProperties(checklistResponse, checklistData);
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return checklistResponse;
    }

}
