/*
 * Looks up employees in the repository and turns each stored model into an EmployeeInfo by copying
 * the matching properties.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.port.IEmployeeService;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.domain.model.EmployeeModel.EmployeeInfo;
import com.fs.ps.app.domain.repository.reactive.hrms.IEmployeeCrudRepository;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Service
public class EmployeeService implements IEmployeeService {

    private static final Logger log = LoggerFactory.getLogger(EmployeeService.class);

    @Autowired
    private IEmployeeCrudRepository employeeCrudRepository;

    @Override
    public Mono<EmployeeInfo> getEmployeeDetails(Long employeeId) {
        // Completes empty when no employee has the id.
        return employeeCrudRepository.findById(employeeId).map(this::toEmployeeInfo);
    }

    @Override
    public Flux<EmployeeInfo> listAll() {
        // Only employees flagged active are listed.
        return employeeCrudRepository.findByActive(true).map(this::toEmployeeInfo);
    }

    private EmployeeInfo toEmployeeInfo(EmployeeModel employeeModel) {
        EmployeeInfo employeeInfo = new EmployeeInfo();
        // BeanUtils copies each readable property of the model to a writable property of the same
        // name and a compatible type on EmployeeInfo; properties without such a match keep their
        // defaults.
        BeanUtils.copyProperties(employeeModel, employeeInfo);
        return employeeInfo;
    }
}
