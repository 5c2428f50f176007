/*
 * Generates one Java API class per WSDL service from a FreeMarker template, keeping only the
 * operations that the WSDL lists as blocks. generate first resets state with init, then gathers
 * interfaces and service classes from the processor's model map. It next reads the WSDL
 * definition's extension elements for the category, block list and auth settings, builds an
 * ApiModel per service and renders each to a file. The helpers share instance fields and rely on
 * that order, since later steps read what earlier ones filled.
 */
package org.apache.cxf.tools.wsdlto.frontend.jaxws.generators;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.wsdl.Definition;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.xml.namespace.QName;

import org.apache.commons.lang3.StringUtils;
import org.apache.cxf.helpers.CastUtils;
import org.apache.cxf.tools.common.ToolConstants;
import org.apache.cxf.tools.common.ToolContext;
import org.apache.cxf.tools.common.ToolException;
import org.apache.cxf.tools.common.model.JavaInterface;
import org.apache.cxf.tools.common.model.JavaModel;
import org.apache.cxf.tools.common.model.JavaPort;
import org.apache.cxf.tools.common.model.JavaServiceClass;
import org.apache.cxf.tools.wsdlto.frontend.jaxws.processor.WSDLToJavaProcessor;

import service.model.ApiModel;

public class BlocklyGenerator extends AbstractJAXWSGenerator {
    private Configuration cfg;
    private LinkedHashMap<String, Object> dataModel;
    private List<JavaInterface> interfaces;
    private List<JavaServiceClass> services;
    private List<String> operationToBlock;
    private String apiCategory;
    private List<ApiModel> apiModels;
    private String authType;
    private String username;
    private String password;
    private String token;
    /**
     * Runs before the other helpers, which add to these lists without creating them; templates are
     * then looked up under the "template" path of this class's loader.
     */
    private void init() {
        cfg = new Configuration(Configuration.VERSION_2_3_33);
        cfg.setClassLoaderForTemplateLoading(this.getClass().getClassLoader(), "template");
        cfg.setDefaultEncoding("UTF-8");
        cfg.setOutputEncoding("UTF-8");
        dataModel = new LinkedHashMap<>();
        interfaces = new ArrayList<>();
        services = new ArrayList<>();
        apiModels = new ArrayList<>();
        operationToBlock = new ArrayList<>();
        authType = "none";
    }

    /**
     * Flattens the interfaces and service classes of every JavaModel in the map into two lists, so
     * later port lookups ignore which model each came from.
     */
    private void getInterfacesAndServices(ToolContext penv) {
        Map<QName, JavaModel> map = CastUtils.cast((Map<?, ?>)penv.get(WSDLToJavaProcessor.MODEL_MAP));
        for (JavaModel javaModel: map.values()) {
            for (Map.Entry<String, JavaInterface> entry: javaModel.getInterfaces().entrySet()) {
                interfaces.add(entry.getValue());
            }
            for (Map.Entry<String, JavaServiceClass> entry: javaModel.getServiceClasses().entrySet()) {
                services.add(entry.getValue());
            }
        }
    }

    /**
     * Only UnknownExtensibilityElement entries are read, matched by local name alone, whatever
     * their namespace, and each one supplies its "value" attribute. Every "block" element is
     * appended, while for the other names the last one wins. Without a Definition in the context
     * nothing changes and authType stays "none".
     */
    private void getCustomExtensions(ToolContext penv) {
        Definition wsdlDefinition = penv.get(Definition.class);
        if (wsdlDefinition != null) {
            List<?> extElements = wsdlDefinition.getExtensibilityElements();
            for (Object extElement : extElements) {
                if (!(extElement instanceof UnknownExtensibilityElement)) {
                    continue;
                }
                UnknownExtensibilityElement unkElement = (UnknownExtensibilityElement) extElement;
                if ("category".equals(unkElement.getElementType().getLocalPart())) {
                    apiCategory = unkElement.getElement().getAttribute("value");
                } else if ("block".equals(unkElement.getElementType().getLocalPart())) {
                    operationToBlock.add(unkElement.getElement().getAttribute("value"));
                }  else if ("authtype".equals(unkElement.getElementType().getLocalPart())) {
                    authType = unkElement.getElement().getAttribute("value");
                }  else if ("username".equals(unkElement.getElementType().getLocalPart())) {
                    username = unkElement.getElement().getAttribute("value");
                }  else if ("password".equals(unkElement.getElementType().getLocalPart())) {
                    password = unkElement.getElement().getAttribute("value");
                }  else if ("token".equals(unkElement.getElementType().getLocalPart())) {
                    token = unkElement.getElement().getAttribute("value");
                }
            }
        }
    }

    /**
     * apiName is the service name plus "Api", so "WeatherService" yields "WeatherServiceApi". When
     * no category extension was read, apiCategory is null and defaultString falls back to "Service
     * for WeatherService".
     */
    private void generateApiModel() {
        for (JavaServiceClass service: services) {
            ApiModel apiModel = new ApiModel();
            apiModel.apiName = String.format("%s%s", service.getName(), "Api");
            apiModel.serviceName = service.getName();
            apiModel.packageService = service.getPackageName();
            apiModel.apiCategory = StringUtils
                    .defaultString(apiCategory, String.format("Service for %s", service.getName()));
            apiModel.authType = authType;
            apiModel.username = username;
            apiModel.password = password;
            apiModel.token = token;
            for (JavaPort port: service.getPorts()) {
                // Ports are linked to interfaces by comparing the port type with the interface
                // name; the first equal one is used, and a port with no match adds no entry.
                Optional<JavaInterface> firstInterface = interfaces.stream()
                        .filter(i -> i.getName().equals(port.getPortType())).findFirst();
                if (firstInterface.isPresent()) {
                    // The filter lowercases the port and method names but not the block values, so
                    // port "WeatherPort" with method "GetForecast" is kept only if a block value
                    // is exactly "weatherport_getforecast".
                    ApiModel.Port portApi = new ApiModel.Port();
                    portApi.name = port.getName();
                    // only operations listed as "<port>_<operation>" block extensions are kept
                    portApi.methods = firstInterface.get().getMethods()
                            .stream()
                            .filter(m -> operationToBlock.contains(String.format("%s_%s", portApi.name.toLowerCase(),
                                    m.getName().toLowerCase())))
                            .collect(Collectors.toList());
                    apiModel.ports.add(portApi);
                }
            }
            apiModels.add(apiModel);
        }
    }

    @Override
    public void generate(ToolContext penv) throws ToolException {
        init();
        getInterfacesAndServices(penv);
        getCustomExtensions(penv);
        generateApiModel();

        // The target path joins the output directory and the package with dots turned into
        // separators, so package "com.acme" under "out" becomes "out/com/acme" on Unix. The
        // "apiModel" key is overwritten on each pass, so each render sees only the current model.
        for (ApiModel apiModel: apiModels) {
            String target = String.format("%s%s%s", penv.get(ToolConstants.CFG_OUTPUTDIR), File.separator,
                    apiModel.packageService.replace(".", File.separator));
            dataModel.put("apiModel", apiModel);
            processTemplate(target, apiModel.apiName);
        }
    }

    /**
     * Creates the target directories if needed and writes "<className>.java" in UTF-8, replacing
     * any existing file. A missing template, a template error or an I/O failure is each rethrown
     * as a RuntimeException.
     */
    public void processTemplate(String target, String className) {
        try {
            new File(target).mkdirs();
            File destination = new File(target, String.format("%s.java", className));
            try (FileWriter writer = new FileWriter(destination, StandardCharsets.UTF_8)) {
                Template template = cfg.getTemplate("ApiGenPortMethods.java.ftl");
                template.process(dataModel, writer);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
