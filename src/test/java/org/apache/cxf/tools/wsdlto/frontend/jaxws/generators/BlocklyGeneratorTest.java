/*
 * Runs the WSDL-to-Java tool with the blockly frontend on the example weather WSDL, or on a
 * regex-edited copy of it, and checks the text of the generated WeatherApi source. Each test gets
 * a fresh temporary directory, so outputs never carry over.
 */
package org.apache.cxf.tools.wsdlto.frontend.jaxws.generators;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.cxf.tools.common.ToolContext;
import org.apache.cxf.tools.wsdlto.WSDLToJava;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BlocklyGeneratorTest {
    @TempDir
    Path out;

    /**
     * Caller options come before the frontend, output directory and WSDL arguments, and the result
     * is read from the com.example.weather package path.
     */
    private String generate(String wsdl, String... options) throws Exception {
        List<String> args = new ArrayList<>(List.of(options));
        args.addAll(List.of("-fe", "blockly", "-d", out.toString(), wsdl));
        new WSDLToJava(args.toArray(new String[0])).run(new ToolContext());
        return Files.readString(out.resolve("com/example/weather/WeatherApi.java"));
    }

    /**
     * Every match of the regular expression from is replaced, and the example is read relative to
     * the working directory.
     */
    private String generateFromExample(String from, String to) throws Exception {
        Path wsdl = out.resolve("edited.wsdl");
        Files.writeString(wsdl, Files.readString(Path.of("example/weather.wsdl")).replaceAll(from, to));
        return generate(wsdl.toString());
    }

    @Test
    void exampleWritesAndCompilesApiWithBlockedOperationsOnly() throws Exception {
        // With -compile the tool also builds class files in the output directory, which the loop
        // below checks.
        String api = generate("example/weather.wsdl", "-compile");
        for (String name : new String[] {"WeatherPortType", "Weather", "WeatherApi"}) {
            assertTrue(Files.exists(out.resolve("com/example/weather/" + name + ".class")), name);
        }
        assertTrue(api.contains("CATEGORY = \"Weather data\";"));
        assertTrue(api.contains("public double weatherport_gettemperature(java.lang.String city)"));
        assertTrue(api.contains("return port.getTemperature(city);"));
        assertFalse(api.contains("getforecast"));
        assertTrue(api.contains("USERNAME_PROPERTY, \"alice\""));
        assertTrue(api.contains("PASSWORD_PROPERTY, \"secret\""));
    }

    @Test
    void extensionsDecideCategoryMethodsAndCredentials() throws Exception {
        // This deletes, on each line holding a bl: element, everything from the spaces before it
        // to the line end, so the category falls back to a name built from the service and no port
        // methods are written.
        String bare = generateFromExample(" *<bl:.*\\n", "");
        assertTrue(bare.contains("CATEGORY = \"Service for Weather\";"));
        assertFalse(bare.contains("weatherport_"));
        String bearer = generateFromExample("<bl:authtype value=\"basic\"/>",
                "<bl:authtype value=\"bearer\"/><bl:token value=\"t0ken\"/>");
        assertTrue(bearer.contains("List.of(\"Bearer t0ken\")"));
        assertFalse(bearer.contains("USERNAME_PROPERTY"));
        // A jaxws bindings element placed before each bl:block must not stop the operation from
        // being kept.
        assertTrue(generateFromExample("<bl:block ",
                "<jaxws:bindings xmlns:jaxws=\"https://jakarta.ee/xml/ns/jaxws\"/><bl:block ")
                .contains("weatherport_gettemperature"));
        assertTrue(generateFromExample("Weather data", "Météo").contains("CATEGORY = \"Météo\";"));
    }
}
