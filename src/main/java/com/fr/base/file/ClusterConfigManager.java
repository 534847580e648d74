/*
 * Keeps the cluster services listed in cluster.xml together with a useCluster flag, and works out
 * which listed service is this server. readXML clears the list when the root attributes arrive,
 * then appends one ClusterService for each child element; writeXML writes them back under
 * ClusterConfig. initClusterServiceConfig needs a request and runs once; only after it do
 * getSelfService, getLocalIp, getLocalPort and getOtherServices reflect this server.
 */
package com.fr.base.file;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.XMLFileManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.SynchronizedVersion;
import com.fr.web.cluster.ClusterService;
import com.fr.web.core.service.ClusterUtilService;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;

/**
 * 集群配置管理类
 */
public class ClusterConfigManager extends XMLFileManager {

    /**
     * Set by the first initClusterServiceConfig call; later calls do nothing, even if the list has
     * been read again.
     */
    private boolean isInit = false;
    /**
     * Filled only when no service marks itself with isSelf.
     */
    private String localIp = null;
    private String localPort = null;
    private boolean useCluster = false;
    private List serviceList = new ArrayList();
    private ClusterService selfService = null;

    @Override
    public String fileName() {
        return "cluster.xml";
    }

    /**
     * A service flagged isSelf is chosen first, and if several are flagged the last one wins.
     * Otherwise the local IP and the request's local port are compared with each service's ip and
     * port, and again the last match wins.
     */
    public void initClusterServiceConfig(HttpServletRequest req) {
        if (!isInit) {
            for (int i = 0; i < this.serviceList.size(); i++) {
                if (((ClusterService) this.serviceList.get(i)).isSelf()) {
                    this.selfService = (ClusterService) this.serviceList.get(i);
                }
            }
            if (this.selfService == null) {
                try {
                    // If this fails, the error is logged, localIp stays null and the IP/port
                    // matching is skipped.
                    this.localIp = ClusterUtilService.getLocalIP().trim();
                } catch (Exception e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                }
                // Compared as a string; a request on port 8080 matches a service whose getPort()
                // returns "8080".
                this.localPort = String.valueOf(req.getLocalPort()).trim();
                if (StringUtils.isNotEmpty(this.localIp)
                        && StringUtils.isNotEmpty(this.localPort)) {
                    for (int i = 0; i < this.serviceList.size(); i++) {
                        ClusterService temp = (ClusterService) this.serviceList.get(i);
                        if (this.localIp.equals(temp.getIp()) && this.localPort.equals(temp.getPort())) {
                            this.selfService = temp;
                        }
                    }
                }
            }
            // Set even when no self service was found, so matching is not tried again.
            this.isInit = true;
        }
    }

    public String getLocalIp() {
        return this.localIp;
    }

    public String getLocalPort() {
        return this.localPort;
    }

    public ClusterService getSelfService() {
        return this.selfService;
    }

    /**
     * Returns a new list. While selfService is null, every service is included.
     */
    public List getOtherServices() {
        List result = new ArrayList();
        for (int i = 0; i < this.serviceList.size(); i++) {
            if (this.selfService == null || !this.selfService.equals(this.serviceList.get(i))) {
                result.add(this.serviceList.get(i));
            }
        }
        return result;
    }

    /**
     * Returns the first service whose name equals the argument. A null name gives null.
     */
    public ClusterService getService(String name) {
        if (name == null) {
            return null;
        }
        for (int i = 0; i < this.serviceList.size(); i++) {
            if (name.equals(((ClusterService) this.serviceList.get(i)).getServiceName())) {
                return (ClusterService) this.serviceList.get(i);
            }
        }
        return null;
    }


    /**
     * 读取集群配置
     *
     * @param reader XML文件读取器
     */
    public void readXML(XMLableReader reader) {
        // The attribute pass of the root element resets the list, so reading the file again does
        // not duplicate services.
        if (reader.isAttr()) {
            if (this.serviceList == null) {
                this.serviceList = new ArrayList();
            } else {
                this.serviceList.clear();
            }
            String ts = reader.getAttr("useCluster");
            if (ts != null) {
                this.setUseCluster(Boolean.valueOf(ts).booleanValue());
            }
        }
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("XMLVersion")) {
                String _VersionString = reader.getElementValue();
                if (_VersionString != null) {
                    SynchronizedVersion version = SynchronizedVersion.getSynchronizedVersion(Thread.currentThread());
                    version.setXmlVersionByString(_VersionString);
                }
            } else if ("ClusterService".equals(tagName)) {
                ClusterService cs = new ClusterService();
                reader.readXMLObject(cs);
                // Services are kept in document order, and getService returns the first match in
                // that order.
                this.serviceList.add(cs);
            }
        }
    }


    public void writeXML(XMLPrintWriter writer) {
        // useCluster goes in as an attribute and each service as a child element, the layout
        // readXML expects.
        writer.startTAG("ClusterConfig").attr("useCluster", this.useCluster);
        for (int i = 0; i < this.serviceList.size(); i++) {
            ((ClusterService) this.serviceList.get(i)).writeXML(writer);
        }
        writer.end();
    }

    /**
     * Return if be use in cluster environment
     * @return if be use in cluster
     */
    public boolean isUseCluster() {
        return this.useCluster;
    }

    public void setUseCluster(boolean use) {
        this.useCluster = use;
    }
}
