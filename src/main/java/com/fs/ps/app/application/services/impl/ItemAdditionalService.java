/*
 * Handles item additionals, keyed by item id, type and subtype, with create, update, list and
 * remove, plus a combined search over projects and tasks. Saves publish a NotificationEvent with
 * the saved model, map it to an ItemAdditionalResponse, then attach the creator's employee info;
 * an empty employee lookup empties the result. search fills a single SearchResultResponse in two
 * sequential steps: project results first, then task results, then the end time and result count.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.mapper.ItemAdditionalMapper;
import com.fs.ps.app.application.services.port.IEmployeeService;
import com.fs.ps.app.application.services.port.IItemAdditionalService;
import com.fs.ps.app.application.services.port.IProjectService;
import com.fs.ps.app.application.services.port.ITaskService;
import com.fs.ps.app.application.services.request.project.ItemAdditionalRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.ItemAdditionalResponse;
import com.fs.ps.app.application.services.response.project.SearchResultResponse;
import com.fs.ps.app.common.exception.BaseException;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.domain.model.project.ItemAdditionalModel;
import com.fs.ps.app.domain.repository.service.ItemAdditionalRepositoryService;
import com.fs.ps.app.notification.event.NotificationEvent;
import com.fs.ps.app.notification.event.publisher.NotificationEventPublisher;

import java.util.Collections;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Service
public class ItemAdditionalService implements IItemAdditionalService {

    private static final Logger log = LoggerFactory.getLogger(ItemAdditionalService.class);

    @Autowired
    private ItemAdditionalRepositoryService itemAdditionalRepositoryService;

    @Autowired
    private IEmployeeService employeeService;

    /**
     * The project and task services are used only by search.
     */
    @Autowired
    private IProjectService projectService;

    @Autowired
    private ITaskService taskService;

    @Autowired
    private ItemAdditionalMapper itemAdditionalMapper;

    @Autowired
    private NotificationEventPublisher notificationEventPublisher;

    @Override
    public Mono<ItemAdditionalResponse> create(ItemAdditionalRequest itemAdditionalRequest) {
        ItemAdditionalModel itemAdditionalModel = itemAdditionalMapper.map(itemAdditionalRequest);
        itemAdditionalModel.setCreatedBy(itemAdditionalRequest.getCreatedBy());
        return saveOrUpdateItemAdditionalModel(itemAdditionalModel, NotificationEvent.NotificationEventType.ITEM_ADDITIONAL_CREATED);
    }

    /**
     * The event is sent before mapping and enrichment, so it fires even if the creator lookup
     * later empties the result.
     */
    private Mono<ItemAdditionalResponse> saveOrUpdateItemAdditionalModel(ItemAdditionalModel itemAdditionalModel, NotificationEvent.NotificationEventType notificationEventType) {
        return itemAdditionalRepositoryService.save(itemAdditionalModel)
                .map(savedItemAdditionalModel -> {
                    notificationEventPublisher.publishEvent(new NotificationEvent(this,
                            notificationEventType, Collections.singletonMap("data", savedItemAdditionalModel)));
                    return itemAdditionalMapper.map(savedItemAdditionalModel);
                })
                .flatMap(addEmployeeInfo());
    }

    private Function<ItemAdditionalResponse, Mono<? extends ItemAdditionalResponse>> addEmployeeInfo() {
        return  itemAdditionalResponse -> employeeService.getEmployeeDetails(itemAdditionalResponse.getCreatedBy())
                .map(employeeInfo -> {
                    itemAdditionalResponse.setEmployeeInfo(employeeInfo);
                    return itemAdditionalResponse;
                });
    }


    @Override
    public Mono<ItemAdditionalResponse> update(ItemAdditionalRequest itemAdditionalRequest) {
        // A missing id, or an empty result from the save chain, ends in NOT_FOUND.
        return itemAdditionalRepositoryService.findById(itemAdditionalRequest.getId())
                .map(existingItemAdditionalModel -> itemAdditionalMapper.map(itemAdditionalRequest, existingItemAdditionalModel))
                .flatMap(itemAdditionalModel -> saveOrUpdateItemAdditionalModel(itemAdditionalModel,
                        NotificationEvent.NotificationEventType.ITEM_ADDITIONAL_UPDATED))
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Flux<ItemAdditionalResponse> list(Long itemId, String type, String subType) {
        // Both valueOf calls run when list() is invoked, so an unknown type or subtype name throws
        // to the caller instead of becoming an error signal. An empty result errors with
        // NOT_FOUND.
        return itemAdditionalRepositoryService.list(itemId, ItemAdditionalModel.Type.valueOf(type), ItemAdditionalModel.SubType.valueOf(subType))
                .map(itemAdditionalModel -> itemAdditionalMapper.map(itemAdditionalModel))
                .flatMap(itemAdditionalResponse -> employeeService.getEmployeeDetails(itemAdditionalResponse.getCreatedBy())
                        .map(employeeInfo -> {
                            itemAdditionalResponse.setEmployeeInfo(employeeInfo);
                            return itemAdditionalResponse;
                        })).switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Mono<GeneralResponse> remove(Long itemAdditionalId) {
        // Hard removal; success is reported once the repository Mono completes.
        return itemAdditionalRepositoryService.removeById(itemAdditionalId)
                .thenReturn(GeneralResponse.builder().success(true).build());
    }

    @Override
    public Mono<SearchResultResponse> search(String searchTerm) {
        // Built eagerly when search() is called, so the start time is the call time, not the
        // subscription time. The end time and count are placeholders until the task step
        // overwrites them.
        SearchResultResponse searchResultResponse = SearchResultResponse.builder()
                .metaData(SearchResultResponse.MetaData.builder().numberOfResults(0)
                .searchStartTime(System.currentTimeMillis())
                .searchEndTime(System.currentTimeMillis())
                .searchTerm(searchTerm).build()).build();
        // Tasks are searched only after the project list is collected. Both steps mutate this one
        // captured response object.
        return projectService.search(searchTerm).collectList()
                .map(projects -> {
                    searchResultResponse.addProjectResults(projects);
                    return searchResultResponse;
                })
                .switchIfEmpty(Mono.just(searchResultResponse))
                .flatMap(searchResult -> taskService.search(searchTerm).collectList()
                        .map(tasks -> {
                            searchResultResponse.addTasksResults(tasks);
                            // The end time is set only after both searches, so end minus start
                            // covers the whole search.
                            searchResultResponse.getMetaData().setSearchEndTime(System.currentTimeMillis());
                            // The count is the project list size plus the task count: for example,
                            // 2 projects and 3 tasks give 5.
                            searchResultResponse.getMetaData().setNumberOfResults(searchResultResponse.getProjects().size() + tasks.size());
                            return searchResultResponse;
                        })
                        .switchIfEmpty(Mono.just(searchResultResponse)));
    }
}
