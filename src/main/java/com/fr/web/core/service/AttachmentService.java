/*
 * Holds uploaded and generated files in a static DiskCacheMap keyed by a random ID and serves them
 * through four "attach_" ops. Upload stores the first file of a multipart request and returns its
 * config text. Download sends an attachment's bytes as a file, with a content type chosen by
 * extension. Image sends PNG bytes from the icon manager or from the store, and release drops an
 * entry. Other code adds entries through the static addAttachment methods and reads them with
 * getAttachment, so all requests and callers share one store. NullImage is a zero-sized Image
 * whose PNG bytes are built once and cached.
 */
package com.fr.web.core.service;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.cache.DiskCacheMap;
import com.fr.base.core.UUID;
import com.fr.web.cluster.ClusterService;
import com.fr.web.core.Attachment;
import com.fr.web.core.WebUtils;
import com.fr.web.core.upload.SmartFile;
import com.fr.web.core.upload.SmartFiles;
import com.fr.web.core.upload.SmartUpload;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Attachment服务
 */
public class AttachmentService extends NoSessionIDService {
    /**
     * Created lazily on the first getInstance call.
     */
    private static AttachmentService ATTACHMENT_SERVICE = null;

    /**
     * Shared by every request and by the static helpers, and keyed by the ID that addAttachment
     * builds.
     */
    private static Map attachmentMap = new DiskCacheMap();

    private static final String UPLOAD = "attach_upload";
    private static final String DOWNLOAD = "attach_download";
    private static final String IMAGE = "attach_image";
    private static final String RELEASE = "attach_release";

    private AttachmentService() {
        super();
    }

    public static AttachmentService getInstance() {
        if (ATTACHMENT_SERVICE == null) {
            ATTACHMENT_SERVICE = new AttachmentService();
        }

        return ATTACHMENT_SERVICE;
    }

    public boolean accept(String op) {
        return op.startsWith("attach_");
    }

    public void process(HttpServletRequest request, HttpServletResponse response, String op) throws Exception {
        if (UPLOAD.equals(op)) {
            dealWithUploadAttachment(request, response);
        } else if (DOWNLOAD.equals(op)) {
            dealWithDownloadAttachment(request, response);
        } else if (IMAGE.equals(op)) {
            dealWithImageAttachment(request, response);
        } else if (RELEASE.equals(op)) {
            dealWithReleaseAttachment(request);
        }
    }

    public static Attachment addAttachment(Image image) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        BaseUtils.writeImage(image, "png", bos);

        // Encodes the image as PNG and stores it with type "image" under the fixed file name
        // "attach.png".
        return addAttachment("image", "attach.png", bos.toByteArray());
    }

    public static Attachment addAttachment(String type, String filename, byte[] bytes) {
        // In cluster mode the random UUID is prefixed with this node's service name, e.g. "node1_"
        // followed by the UUID, so the ID names the node that stored it; when there is no named
        // self service the bare UUID is used.
        String id = UUID.randomUUID().toString();
        if (FRContext.getClusterConfigManager().isUseCluster()) {
            ClusterService controlService = FRContext.getClusterConfigManager().getSelfService();
            if (controlService != null && controlService.getServiceName() != null) {
                id = new StringBuffer().append(controlService.getServiceName()).append("_").append(id).toString();
            }
        }
        Attachment at = new Attachment(id, type, filename, bytes);
        attachmentMap.put(id, at);

        return at;
    }

    public static Attachment getAttachment(String id) {
        return (Attachment)attachmentMap.get(id);
    }

    public static void removeAttachment(String id) {
        attachmentMap.remove(id);
    }


    /**
     * 上传附件到服务器
     */
    private static void dealWithUploadAttachment(HttpServletRequest request,
                                                 HttpServletResponse response) throws Exception {
        ServletContext sc = request.getSession().getServletContext();
        SmartUpload su = new SmartUpload();
        su.initialize(sc, request, response);
        su.upload();

        SmartFiles sfs = su.getFiles();
        // A request with no files returns without writing a response body.
        if (sfs.getSize() == 0) {
            return;
        }

        // Only the first uploaded file is stored. Its type is "image" when the content type
        // contains "image", as "image/png" does, and "other" otherwise.
        SmartFile sf = sfs.getFile(0);
        Attachment at = addAttachment((sf.getContentType().indexOf("image") >= 0 ? "image" : "other"),
            sf.getFileName(), sf.getBytes());
        //将Attachment信息写入客户端
        PrintWriter writer = WebUtils.createPrintWriter(response);
        writer.print(at.toConfig());
        writer.flush();
        writer.close();
    }

    /**
     * 下载附件
     */
    private static void dealWithDownloadAttachment(HttpServletRequest request,
                                                   HttpServletResponse response) throws Exception {
        String id = WebUtils.getHTTPRequestParameter(request, "id");
        // A missing id or an ID not in the store returns without writing anything.
        if (id == null) {
            return;
        }
        Attachment at = getAttachment(id);
        if (at == null) {
            return;
        }
        byte[] bytes = at.getBytes();

        response.setHeader("Pragma", "No-cache");//设置页面不自动缓存

        //刷新方式，后续为保留时间（秒）
        response.setHeader("Cache-Control", "max-age=180");

        //设置上传文件名显示
        String originalName = at.getFilename();
        String filename;
        // Browser codes 0 and 1 get a URL-encoded UTF-8 name, e.g. "a b.pdf" becomes "a+b.pdf".
        // Other browsers get the UTF-8 bytes reread as ISO8859-1, so the header carries the raw
        // UTF-8 bytes.
        if (WebUtils.getClientBrowser(request) == 1 ||
            WebUtils.getClientBrowser(request) == 0) {
            filename = URLEncoder.encode(originalName, "UTF-8");
        } else {
            filename = new String(originalName.getBytes("UTF-8"), "ISO8859-1");
        }
        response.setHeader("Content-disposition", new StringBuffer().append("attachment; filename=").append(filename)
            .toString());
        // The extension test runs on the lowercased header name. URL encoding leaves "." and ASCII
        // letters unchanged, so "Report.PDF" still matches ".pdf". Unknown extensions fall back to
        // application/x-msdownload with no extension header.
        filename = filename.toLowerCase();
        if (filename.endsWith(".pdf")) {
            response.setContentType("application/pdf");
            response.setHeader("extension", "pdf");
        } else if (filename.endsWith(".xls")) {
            response.setContentType("application/x-excel");
            response.setHeader("extension", "xls");
        } else if (filename.endsWith(".doc")) {
            response.setContentType("application/msword");
            response.setHeader("extension", "doc");
        } else if (filename.endsWith(".svg")) {
            response.setContentType("image/svg+xml");
            response.setHeader("extension", "svg");
        } else if (filename.endsWith(".csv")) {
            response.setContentType("application/octet-stream");
            response.setHeader("extension", "csv");
        } else if (filename.endsWith(".txt")) {
            response.setContentType("application/octet-stream");
            response.setHeader("extension", "txt");
        } else {
            response.setContentType("application/x-msdownload");
        }
        OutputStream sos = response.getOutputStream();
        sos.write(bytes);
        sos.flush();
        sos.close();
    }

    /**
     * 显示图像
     */
    private static void dealWithImageAttachment(HttpServletRequest request,
                                                HttpServletResponse response) throws Exception {
        // max-age=86400 seconds and Expires of now plus 24*3600*1000 = 86,400,000 ms both give the
        // image a one-day cache lifetime.
        response.setHeader("Cache-Control", "max-age=86400");
        response.setDateHeader("Expires", System.currentTimeMillis() + 24 * 3600 * 1000);//保存一天时间
        String id = WebUtils.getHTTPRequestParameter(request, "id");
        if (id == null) {
            return;
        }
        byte[] bytes = null;
        // IDs starting with "icon_name_" and the fixed name "toolbar-image.png" are served by the
        // widget icon manager; any other ID is looked up in the attachment store.
        if (id.startsWith("icon_name_")) {
            bytes = FRContext.getWidgetManager().getIconManager().getIconImage4Web(
                WebUtils.createServletURL(request), id);
        } else if (id.equals("toolbar-image.png")) {
            bytes = FRContext.getWidgetManager().getIconManager().getAllInOneImageBytes(
                WebUtils.createServletURL(request));
        } else {
            Attachment a = getAttachment(id);
            if (a != null) {
                bytes = a.getBytes();
            }
        }

        // An unknown ID still gets an answer, with content type image/png and an empty body.
        if (bytes == null) {
            bytes = new byte[0];
        }
        response.setContentType("image/png");
        OutputStream os = response.getOutputStream();
        // Exceptions from writing, flushing or closing are swallowed, and the method returns
        // normally.
        try {
            os.write(bytes);
        } catch (Exception e) {
            ;
        }
        try {
            os.flush();
            os.close();
        } catch (Exception e) {
            ;
        }
    }

    /**
     * 删除Attachment缓存,释放它所占的内存
     */
    private static void dealWithReleaseAttachment(HttpServletRequest request) throws Exception {
        String id = WebUtils.getHTTPRequestParameter(request, "id");
        // A missing id does nothing, and this op writes no response body in either case.
        if (id != null) {
            removeAttachment(id);
        }
    }

    /**
     * An Image with zero width and height and no graphics, properties or producer, used only to
     * encode a blank PNG.
     */
    private static class NullImage extends Image {
        private static NullImage nullImage = null;

        private static byte[] nullBytes = null;

        /**
         * Synchronized so that all callers share one lazily created instance.
         */
        public static synchronized NullImage getNullImageInstance() {
            if (nullImage == null) {
                nullImage = new NullImage();
            }

            return nullImage;
        }

        /**
         * Encoded to PNG once under the class lock and cached, so later calls return the same
         * array. An IOException from flush or close is logged, and the bytes already written are
         * still kept.
         */
        public static synchronized byte[] getNullImageBytes() {
            if (nullBytes == null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                BaseUtils.writeImage(getNullImageInstance(), "png", bos);
                try {
                    bos.flush();
                    bos.close();
                } catch (IOException ex) {
                    FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
                }
                nullBytes = bos.toByteArray();
            }

            return nullBytes;
        }

        public void flush() {
        }

        public Graphics getGraphics() {
            return null;
        }

        public int getHeight(ImageObserver observer) {
            return 0;
        }

        public Object getProperty(String name, ImageObserver observer) {
            return null;
        }

        public ImageProducer getSource() {
            return null;
        }

        public int getWidth(ImageObserver observer) {
            return 0;
        }
    }
}
