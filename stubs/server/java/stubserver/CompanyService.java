package stubserver;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

/**
 * Stand-in for the buyer service: the signed-in user's identities (a personal one, then the
 * companies it added), company by id, add and modify (kept, then "under review"), address lists
 * by code (data/address.json: "0" gives the provinces), and image upload, which keeps the file and
 * serves it back under /upload/.
 */
class CompanyService implements StubServer.Service {
    /** Under review, as companyStatus. */
    private static final int REVIEWING = 10;
    private static final int PERSONAL_ID_BASE = 100000;

    private final PassportService passport;
    private final Map<Long, Map<String, Object>> companies = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private Map<String, List<Map<String, String>>> addresses;
    private long nextId;

    CompanyService(PassportService passport) {
        this.passport = passport;
    }

    @Override
    public synchronized void reset() {
        companies.clear();
        uploads.clear();
        nextId = 1;
        addresses = PassportService.read("address.json", new TypeToken<Map<String, List<Map<String, String>>>>() { });
    }

    @Override
    public void register(StubServer server) {
        server.route("/proxy/user/mall/usercompany/queryAuthorityCompanyListByUserId", this::list);
        server.route("/proxy/user/mall/usercompany/queryCompanyByCompanyId", this::company);
        server.route("/proxy/user/mall/usercompany/addCompany", r -> save(r, true));
        server.route("/proxy/user/mall/usercompany/modifyCompany", r -> save(r, false));
        server.route("/proxy/base/address/queryAddressListByCode", r -> {
            List<Map<String, String>> list = addresses.get(r.param("addressCode"));
            return Response.code("0", "成功", list == null ? new ArrayList<>() : list);
        });
        server.route("/proxy/base/upload/uploadImgFile", this::upload);
        server.route("/upload/*", r -> {
            synchronized (this) {
                byte[] file = uploads.get(r.path.substring("/upload/".length()));
                return file == null ? Response.text(404, "no such file") : new Response(200, "image/jpeg", file);
            }
        });
    }

    private synchronized Response list(Request r) {
        PassportService.Account account = passport.signedIn(r);
        if (account == null) {
            return Response.code("5-0012", "请先登录", null);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(StubServer.map("companyId", PERSONAL_ID_BASE + account.userId, "companyName", account.pin, "companyTag", 0));
        for (Map.Entry<Long, Map<String, Object>> company : companies.entrySet()) {
            if (company.getValue().get("userId").equals(account.userId)) {
                list.add(StubServer.map("companyId", company.getKey(), "companyName",
                        company.getValue().get("companyName"), "companyTag", 1));
            }
        }
        return Response.code("0", "成功", list);
    }

    private synchronized Response company(Request r) {
        PassportService.Account account = passport.signedIn(r);
        Map<String, Object> company = companies.get(Long.valueOf(r.param("companyId")));
        if (account == null || company == null || !company.get("userId").equals(account.userId)) {
            return Response.code("5-0040", "公司不存在", null);
        }
        return Response.code("0", "成功", company);
    }

    private synchronized Response save(Request r, boolean add) {
        PassportService.Account account = passport.signedIn(r);
        if (account == null) {
            return Response.code("5-0012", "请先登录", null);
        }
        if (isEmpty(r.param("companyName")) || isEmpty(r.param("linkman"))) {
            return Response.code("5-0041", "公司名称和联系人必填", null);
        }
        long id;
        if (add) {
            id = nextId++;
        } else {
            id = Long.parseLong(r.param("companyId"));
            Map<String, Object> old = companies.get(id);
            if (old == null || !old.get("userId").equals(account.userId)) {
                return Response.code("5-0040", "公司不存在", null);
            }
        }
        Map<String, Object> company = new LinkedHashMap<>(r.params);
        company.put("companyId", id);
        company.put("userId", account.userId);
        // Every saved company stays under review, because nothing here ever moves it to another
        // status.
        company.put("companyStatus", REVIEWING);
        company.put("registerType", Integer.valueOf(r.params.getOrDefault("registerType", "1")));
        // the read model names these differently from the submitted form
        company.put("businessLicenceIndateStart", r.param("businessLicenceStart"));
        company.put("businessLicenceIndateEnd", r.param("businessLicenceEnd"));
        company.put("taxpayerCode", r.param("taxManId"));
        company.put("companyAddress", addressName(r.param("provinceCode"), r.param("cityCode"), r.param("districtCode")));
        company.put("businessLicenceFullAddress", addressName(r.param("businessLicenceProvinceCode"),
                r.param("businessLicenceCityCode"), r.param("businessLicenceDistrictCode")));
        companies.put(id, company);
        return Response.code("0", add ? "提交成功，等待审核" : "修改成功，等待审核", null);
    }

    private String addressName(String province, String city, String district) {
        return name("0", province) + " " + name(province, city) + " " + name(city, district);
    }

    private String name(String parent, String code) {
        for (Map<String, String> item : addresses.getOrDefault(parent, new ArrayList<>())) {
            if (item.get("code").equals(code)) {
                return item.get("name");
            }
        }
        return "";
    }

    private synchronized Response upload(Request r) {
        byte[] file = r.files.get("pictures");
        if (file == null || file.length == 0) {
            return Response.code("5-0050", "请选择图片", null);
        }
        String name = uploads.size() + 1 + "-" + r.fileNames.get("pictures");
        uploads.put(name, file);
        return Response.code("0", "上传成功", StubServer.map("pictureURL", "//m-buyer.mall.example/upload/" + name));
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
