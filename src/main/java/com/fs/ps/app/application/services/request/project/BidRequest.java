/*
 * Input body for creating or updating a bid request, with its owner, teams and creator given as
 * ids and its status as an enum.
 */
package com.fs.ps.app.application.services.request.project;

import com.fs.ps.app.domain.model.project.BidRequestModel;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BidRequest {
    private Long id;
    private String name;
    private Long owner;
    private Long userTeamId;
    private List<Long> includedUserTeamIds;
    private BidRequestModel.BidRequestStatus status;
    private Long createdBy;
    private Long modifiedBy;
}
