/*
 * MapStruct mapper between bid request input, its stored model and its response; it extends
 * IdListMapper so its id list conversions are available to the generated code.
 */
package com.fs.ps.app.application.services.mapper;

import com.fs.ps.app.application.services.request.project.BidRequest;
import com.fs.ps.app.application.services.response.project.BidRequestResponse;
import com.fs.ps.app.domain.model.project.BidRequestModel;

import org.mapstruct.BeanMapping;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.NullValuePropertyMappingStrategy;

@Mapper
public interface BidRequestMapper extends IdListMapper {

    BidRequestModel map(BidRequest bidRequest);

    /**
     * Null request properties leave the existing model values in place, so an update can send only
     * the changed fields.
     */
    @BeanMapping(nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    BidRequestModel map(BidRequest bidRequest, @MappingTarget BidRequestModel bidRequestModel);

    @Mapping(target = "bidRequestOwner", source = "owner")
    BidRequestResponse map(BidRequestModel bidRequestModel);
}
