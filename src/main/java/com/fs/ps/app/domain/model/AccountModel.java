/*
 * Maps table fs_account_model, of which only the id column is held here.
 */
package com.fs.ps.app.domain.model;

import lombok.Getter;
import lombok.Setter;
import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Getter
@Setter
@Table("fs_account_model")
public class AccountModel {
    @Id
    private Long id;
}
