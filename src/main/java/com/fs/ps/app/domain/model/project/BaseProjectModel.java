/*
 * Adds the project status and internal/external type enums on top of BaseItemModel's id and
 * checklist fields.
 */
package com.fs.ps.app.domain.model.project;

import com.fs.ps.app.domain.model.BaseItemModel;

public abstract class BaseProjectModel extends BaseItemModel {

    public enum Status {
        NEW, ASSIGNED, INPROGRESS, COMPLETED, CLOSED
    }

    public enum Type {
        INTERNAL, EXTERNAL
    }
}
