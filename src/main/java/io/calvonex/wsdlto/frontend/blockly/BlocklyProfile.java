package io.calvonex.wsdlto.frontend.blockly;

import org.apache.cxf.tools.wsdlto.core.FrontEndProfile;

/**
 * Frontend profile that generates jax-ws java classes with blockly controller
 */

public class BlocklyProfile extends FrontEndProfile {
}
