/*
 * Resolves the ids held by responses into their user team config entries and employee details, one
 * id or a list at a time, through the config repository and the employee service.
 */
package com.fs.ps.app.application.services.mapper;

import com.fs.ps.app.application.services.port.IEmployeeService;
import com.fs.ps.app.domain.model.AppConfigModel;
import com.fs.ps.app.domain.model.EmployeeModel.EmployeeInfo;
import com.fs.ps.app.domain.repository.reactive.hrms.IAppConfigCrudRepository;

import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

// User team and employee details of the ids that a response holds; a null id or list gives nothing
@Component
public class EmployeeMapper {

    @Autowired
    private IEmployeeService employeeService;

    @Autowired
    private IAppConfigCrudRepository appConfigCrudRepository;

    public Mono<AppConfigModel> mapUserTeamDetail(Long userTeamId) {
        // Completes empty when the repository has no entry with the id.
        return Objects.isNull(userTeamId) ? Mono.empty() : appConfigCrudRepository.findById(userTeamId);
    }

    public Mono<EmployeeInfo> mapEmployeeDetail(Long employeeId) {
        return Objects.isNull(employeeId) ? Mono.empty() : employeeService.getEmployeeDetails(employeeId);
    }

    public Flux<AppConfigModel> mapUserTeamDetails(List<Long> userTeamIds) {
        // An empty list skips the query; ids with no stored entry are left out of the result
        // rather than failing.
        return CollectionUtils.isEmpty(userTeamIds) ? Flux.empty() : appConfigCrudRepository.findAllById(userTeamIds);
    }
}
