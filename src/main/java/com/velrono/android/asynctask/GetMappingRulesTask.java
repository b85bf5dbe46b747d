/*
 * Downloads the URL mapping rules and publishes them as a new name-to-rule map in
 * VelronoApplication.ifanliMappings. On success it also records the fetch time through
 * PullService. Errors are ignored.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.MappingRule;
import com.velrono.android.bean.MappingRuleList;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.requestParam.GetMappingRuleParam;
import com.velrono.android.service.PullService;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 获取网址映射规则，存入 VelronoApplication.ifanliMappings（以规则名为键）
 */
public class GetMappingRulesTask extends FLGenericTask<MappingRuleList> {

    public GetMappingRulesTask(Context ctx) {
        super(ctx);
    }

    @Override
    protected MappingRuleList getContent() throws HttpException {
        GetMappingRuleParam param = new GetMappingRuleParam(ctx);
        return VelronoApi.getInstance(ctx).getMappingRules(param);
    }

    @Override
    protected void onTaskBegin() {
    }

    @Override
    protected void onSuccess(MappingRuleList result) {
        if (result != null && result.getRules() != null && result.getRules().size() > 0) {
            // LinkedHashMap keeps the server's order; if two rules share a name, the later one
            // replaces the earlier.
            Map<String, MappingRule> mappings = new LinkedHashMap<String, MappingRule>();
            for (MappingRule rule : result.getRules()) {
                mappings.put(rule.getName(), rule);
            }
            // The whole map is swapped in one assignment, and only for a non-empty list; an empty
            // or missing list keeps the previous mappings and does not record an update time.
            VelronoApplication.ifanliMappings = mappings;
            PullService.saveUpdateTime(ctx, PullService.TYPE_INTERFACE_MAPPING_RULES);
        }
    }

    @Override
    protected void onTaskFinished() {
    }

    /**
     * On failure the old mappings stay in place and the update time is not saved.
     */
    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
    }
}
