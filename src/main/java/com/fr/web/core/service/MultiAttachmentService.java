/*
 * Stores, serves and deletes attachment files under one folder on the server for ops starting with
 * multiattach_, without a report session. The folder is fixed when the single instance is first
 * created: the configured attachment path, made if missing, or else the environment home. A path
 * taken from the request is resolved against that folder and checked with
 * isInsideAttachmentFolder, by canonical paths, before a file is written, streamed or deleted.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.util.Consts;
import com.fr.util.Utils;
import com.fr.web.core.WebUtils;
import com.fr.web.core.upload.SmartUpload;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URLEncoder;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MultiAttachmentService extends NoSessionIDService {

    /**
     * Created lazily by getInstance; its constructor also sets the static
     * attachmentFileSystemPath, so the static handlers depend on getInstance having run first.
     */
    private static MultiAttachmentService MULTI_ATTACHMENT_SERVICE = null;

    private static final String UPLOAD = "multiattach_upload";

    private static final String DOWNLOAD = "multiattach_download";

    /**
     * The delete op is named multiattach_release.
     */
    private static final String DELETE = "multiattach_release";

    /*
     * 附件上传的文件路径系统地址.
     */
    private static String attachmentFileSystemPath = null;

    /**
     * mkdir makes only the last directory level, so the configured folder's parent must already
     * exist; getPath keeps the path as given, not canonical.
     */
    private MultiAttachmentService() {
        String attachPath = FRContext.getConfigManager().getAttactmentFileSystemPath();
        if (StringUtils.isNotBlank(attachPath)) {
            File file = new File(attachPath);
            if (!file.exists()) {
                file.mkdir();
            }
            attachmentFileSystemPath = file.getPath();
        } else {
            attachmentFileSystemPath = Consts.getEnvHome();
        }
    }

    public static MultiAttachmentService getInstance() {
        if (MULTI_ATTACHMENT_SERVICE == null) {
            MULTI_ATTACHMENT_SERVICE = new MultiAttachmentService();
        }
        return MULTI_ATTACHMENT_SERVICE;
    }

    public boolean accept(String op) {
        return op.startsWith("multiattach_");
    }

    public void process(HttpServletRequest req, HttpServletResponse res,
                        String op)
            throws Exception {
        // Any other multiattach_ op is accepted but does nothing.
        if (UPLOAD.equals(op)) {
            upload(req, res);
        } else if (DOWNLOAD.equals(op)) {
            download(req, res);
        } else if (DELETE.equals(op)) {
            delete(req);
        }
    }

    private static void upload(HttpServletRequest req, HttpServletResponse res)
            throws Exception {
        // Now file upload.
        ServletContext application = req.getSession().getServletContext();
        SmartUpload up = new SmartUpload();
        up.initialize(application, req, res);
        // The multipart body is parsed before the path parameter is read; save later writes the
        // files into the chosen folder.
        up.upload();

        String parentFile = WebUtils.getHTTPRequestParameter(req, "path");
        if (StringUtils.isNotBlank(parentFile)) {
            // path names a subfolder under the attachment root; a value such as ../x that resolves
            // outside the root ends the request with no reply and nothing saved.
            File file = new File(attachmentFileSystemPath, parentFile);
            if (!isInsideAttachmentFolder(file)) {
                return;
            }
            if (!file.exists()) {
                file.mkdir();
            }
            up.save(file.getPath());
        } else {
            up.save(attachmentFileSystemPath);
        }

        // The plain text success is written only after save returns.
        PrintWriter writer = WebUtils.createPrintWriter(res);
        writer.print("success");
        writer.flush();
        writer.close();
    }

    private static void download(HttpServletRequest req, HttpServletResponse res)
            throws Exception {
        String path = WebUtils.getHTTPRequestParameter(req, "path");

        if (path != null) {
            File f = new File(attachmentFileSystemPath, path);

            // Missing files and paths outside the root both return with no body.
            if (!f.exists() || !isInsideAttachmentFolder(f)) {
                return;
            }

            res.setHeader("Pragma", "No-cache");
            res.setHeader("Cache-Control", "max-age=180");//设定缓存.

            String nm = f.getName();
            String enc = null;
            // For client browser codes 1 and 0 the name is URL-encoded as UTF-8; other clients get
            // the UTF-8 bytes read back as ISO8859-1, so the header carries the raw UTF-8 bytes.
            if ((WebUtils.getClientBrowser(req) == 1) ||
                    (WebUtils.getClientBrowser(req) == 0)) {
                enc = URLEncoder.encode(nm, "UTF-8");
            } else {
                enc = new String(nm.getBytes("UTF-8"), "ISO8859-1");
            }

            res.setHeader("Content-disposition",
                    new StringBuffer().append("attachment; filename=").append(
                            enc).toString());

            // The type is chosen from the encoded name; URL encoding leaves the dot and ASCII
            // letters as they are, so a name ending in .PDF still matches after lowercasing.
            String lowCase = enc.toLowerCase();
            if (lowCase.endsWith(".pdf")) {
                res.setContentType("application/pdf");
                res.setHeader("extension", "pdf");
            } else if (lowCase.endsWith(".xls")) {
                res.setContentType("application/x-excel");
                res.setHeader("extension", "xls");
            } else if (lowCase.endsWith(".doc")) {
                res.setContentType("application/msword");
                res.setHeader("extension", "doc");
            } else if (lowCase.endsWith(".svg")) {
                res.setContentType("image/svg+xml");
                res.setHeader("extension", "svg");
            } else if (lowCase.endsWith(".csv")) {
                res.setContentType("application/octet-stream");
                res.setHeader("extension", "csv");
            } else if (lowCase.endsWith(".txt")) {
                res.setContentType("application/octet-stream");
                res.setHeader("extension", "txt");
            } else {
                res.setContentType("application/x-msdownload");
            }

            // Copies the whole file to the response; the streams are closed only after the copy
            // succeeds.
            FileInputStream fis = new FileInputStream(f);
            OutputStream oos = res.getOutputStream();
            Utils.copyBinaryTo(fis, oos);
            fis.close();
            oos.close();
        }
    }

    private static boolean isInsideAttachmentFolder(File file) throws IOException {
        // Both sides are canonical, so .. segments and symbolic links are resolved before the
        // comparison.
        String base = new File(attachmentFileSystemPath).getCanonicalPath();
        String target = file.getCanonicalPath();
        // The separator stops sibling folders from matching: with root /data/att, /data/att2/f
        // does not start with /data/att/ and is rejected, while /data/att/f is accepted.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    private static void delete(HttpServletRequest req)
            throws Exception {
        String path = WebUtils.getHTTPRequestParameter(req, "path");
        if (path != null) {
            File f = new File(attachmentFileSystemPath, path);
            // Only regular files inside the root are deleted, so directories and the root itself
            // are left alone; no response body is written.
            if (f.isFile() && isInsideAttachmentFolder(f)) {
                f.delete();
            }
        }
    }
}
