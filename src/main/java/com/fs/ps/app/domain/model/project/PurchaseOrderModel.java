/*
 * Maps table fs_purchase_order_model as a BaseItemModel, so a purchase order also carries
 * checklist data and checklist status. Its own status is free text, not an enum.
 */
package com.fs.ps.app.domain.model.project;

import com.fs.ps.app.domain.model.BaseItemModel;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;
import org.springframework.data.relational.core.mapping.Table;

@Getter
@Setter
@Table("fs_purchase_order_model")
public class PurchaseOrderModel extends BaseItemModel {
    private String name;
    private String poNumber;
    private String proposalNo;
    private String status;
    private Long userTeamId;
    private String includedUserTeamIds;
    private LocalDateTime estStartTime;
    private LocalDateTime estCompletionTime;
    private Boolean archived;
    private Boolean deleted;
}
