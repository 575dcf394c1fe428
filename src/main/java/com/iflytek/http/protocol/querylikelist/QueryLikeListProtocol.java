/*
 * Builds the paged request that asks for a user's like list. The constructor stores the user id,
 * list type and ring type, and tags the request with protocol type 132 and the name
 * "querylikelist". getPostContent packs those values and the paging values from BasePageProtocol
 * into ProtocolParams and serializes them through BusinessLogicalProtocol. getRequestHandle pairs
 * the name with a QueryUserActivityParser for the reply.
 */
package com.iflytek.http.protocol.querylikelist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageProtocol;
import com.iflytek.http.protocol.DefaultRequestHandle;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityParser;

/**
 * 查询喜欢列表接口
 */

public class QueryLikeListProtocol extends BasePageProtocol
{
    private String userId;
    private String listType;
    private String ringType;

    public QueryLikeListProtocol(String userId, String listType, String ringType) 
    {
        this.userId = userId;
        this.listType = listType;
        this.ringType = ringType;
        
        protocolType = 132;
        protocolName = "querylikelist";
    }

    @Override
    public RequestHandle getRequestHandle()
    {
        // The reply is parsed with the user-activity parser, so it is read in that protocol's
        // result shape.
        return new DefaultRequestHandle(protocolName, new QueryUserActivityParser());
    }

    @Override
    public String getPostContent()
    {
        ProtocolParams protocolParams = new ProtocolParams();
        protocolParams.addStringParam("userid", userId);
        protocolParams.addStringParam("type", listType);
        // The page, page size and page id are read from the base class when this method runs, so
        // they reflect whatever paging the caller set beforehand.
        protocolParams.addStringParam("page", getPage());
        protocolParams.addStringParam("pagesize", getPageSize());
        protocolParams.addStringParam("pgid", getPageId());
        protocolParams.addStringParam("ringtype", ringType);
        
        return new BusinessLogicalProtocol().buildRequest(protocolParams);
    }
}
