package service.model;

import java.util.ArrayList;
import java.util.List;

import org.apache.cxf.tools.common.model.JavaMethod;

/**
 * What BlocklyGenerator knows of one WSDL service. The generator writes the fields; the template
 * reads them through the getters, as FreeMarker's default object wrapper shows bean properties only.
 */
public class ApiModel {
    public String apiName;
    public String serviceName;
    public String packageService;
    public String apiCategory;
    public String authType;
    public String username;
    public String password;
    public String token;
    public List<Port> ports = new ArrayList<>();

    public String getApiName() {
        return apiName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getPackageService() {
        return packageService;
    }

    public String getApiCategory() {
        return apiCategory;
    }

    public String getAuthType() {
        return authType;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public List<Port> getPorts() {
        return ports;
    }

    /** A port of the service and the operations kept for it. */
    public static class Port {
        public String name;
        public List<JavaMethod> methods;

        public String getName() {
            return name;
        }

        public List<JavaMethod> getMethods() {
            return methods;
        }
    }
}
