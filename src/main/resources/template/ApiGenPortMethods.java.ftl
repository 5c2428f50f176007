<#-- Renders one <Service>Api class from apiModel (service.model.ApiModel). -->
<#assign api = apiModel>
package ${api.packageService};

import java.util.List;
import java.util.Map;

import jakarta.xml.ws.BindingProvider;
import jakarta.xml.ws.handler.MessageContext;

public class ${api.apiName} {
    public static final String CATEGORY = "${api.apiCategory?j_string}";
<#list api.ports as port>
<#list port.methods as m>

    public ${m.returnValue} ${port.name?lower_case}_${m.name?lower_case}(<#list m.parameterListWithoutAnnotation as p>${p}</#list>)<#if m.exceptions?has_content> throws <#list m.exceptions as e>${m.interface.packageName}.${e.className}<#sep>, </#list></#if> {
        ${m.interface.fullClassName} port = new ${api.serviceName}().get${port.name?cap_first}();
<#if api.authType == "basic">
        Map<String, Object> context = ((BindingProvider) port).getRequestContext();
        context.put(BindingProvider.USERNAME_PROPERTY, "${(api.username!)?j_string}");
        context.put(BindingProvider.PASSWORD_PROPERTY, "${(api.password!)?j_string}");
<#elseif api.authType == "bearer">
        ((BindingProvider) port).getRequestContext().put(MessageContext.HTTP_REQUEST_HEADERS,
                Map.of("Authorization", List.of("Bearer ${(api.token!)?j_string}")));
</#if>
        <#if m.returnValue != "void">return </#if>port.${m.name}(<#list m.parameters as p>${p.name}<#sep>, </#list>);
    }
</#list>
</#list>
}
