/*
 * Port for fetching one employee's details by id and for listing employees.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.domain.model.EmployeeModel.EmployeeInfo;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface IEmployeeService {

    Mono<EmployeeInfo> getEmployeeDetails(Long employeeId);

    Flux<EmployeeInfo> listAll();
}
