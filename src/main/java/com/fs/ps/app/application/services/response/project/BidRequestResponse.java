/*
 * Bid request as returned to clients: the stored fields plus, for display, the owner team, the
 * owner, the creator, the updater and the included teams as full records.
 */
package com.fs.ps.app.application.services.response.project;

import com.fs.ps.app.domain.model.AppConfigModel;
import com.fs.ps.app.domain.model.EmployeeModel.EmployeeInfo;
import com.fs.ps.app.domain.model.project.BidRequestModel;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BidRequestResponse {
    private Long id;
    private String name;
    /**
     * Filled from the model's owner through BidRequestMapper.
     */
    private Long bidRequestOwner;
    private Long userTeamId;
    private List<Long> includedUserTeamIds;
    private BidRequestModel.BidRequestStatus status;
    private Boolean deleted;
    private Boolean archived;
    private Long createdBy;
    private Long modifiedBy;
    private AppConfigModel ownerUserTeamDetails;
    private EmployeeInfo ownerDetails;
    private EmployeeInfo createdByDetails;
    private EmployeeInfo updatedByDetails;
    private List<AppConfigModel> includedUserTeamDetails;
}
